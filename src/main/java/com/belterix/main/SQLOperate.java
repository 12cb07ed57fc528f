/*
 * Declares storage operations for Message records: inserting under a title, looking records up,
 * updating them and deleting them by id or title.
 */
package com.belterix.main;

import java.util.List;

public interface SQLOperate {
	public void add(Message p,String tb);
	public void delete(int id);
	public void updata(Message p);
	public List<Message> findAllFromLast();
	public Message findById(int id);
	public List<Message> findAllByFrom(String from);
	public void deleteForTitle(String tb);
}
