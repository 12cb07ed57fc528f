package com.belterix.sess;

import static org.junit.Assert.assertEquals;

import com.belterix.setting.CurrentStatus;
import com.belterix.struct.GroupStruck;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

/** The session layer's group query (J19's groups and members): each group's answers reach that group. */
@RunWith(RobolectricTestRunner.class)
public class MsNetSessionTest {

	/** A QUERY reply body as the dispatch server sends it: result 0, the type, 8 bytes, the count, 65-byte records. */
	private static ByteBuffer reply(int type, String... ids) {
		ByteBuffer bb = ByteBuffer.allocate(13 + 65 * ids.length);
		bb.put(2, (byte) type).putShort(11, Short.reverseBytes((short) ids.length));
		for (int i = 0; i < ids.length; i++)
			bb.position(13 + 65 * i).put(ids[i].getBytes());
		return bb.position(0);
	}

	/** The queries queued since the last call, in sending order, as "type:id". */
	private static List<String> sent(MsNetSession s) {
		List<String> out = new ArrayList<>();
		while (!s.m_wList.isEmpty()) {
			ByteBuffer q = s.m_wList.removeLast();
			out.add(q.get(34) + ":" + new String(q.array(), 39, 21).trim());
		}
		return out;
	}

	private static List<String> members(String group) {
		for (GroupStruck g : CurrentStatus.groups)
			if (g.group_id.trim().equals(group))
				return g.members.stream().map(m -> m.ms_id).sorted().collect(Collectors.toList());
		return null;
	}

	/** the groups start empty, as in a new process, and none is left for the next test */
	@Before
	@After
	public void noGroups() {
		CurrentStatus.groups.clear();
	}

	@Test
	public void groupsAreQueriedOneAtATime() {
		MsNetSession s = new MsNetSession(new MsNetParam("127.0.0.1", 0, "860311000000000000411", "123456"));
		s.transQuery(reply(1, "91", "92"), 0, 0);
		// the first group only: its info, then its members, whose answer is the group's last
		assertEquals(Arrays.asList("5:91", "2:91"), sent(s));
		// the first group's members: they are its own, and the second group is asked
		s.transQuery(reply(2, "860311000000000000411", "860311000000000000412"), 0, 0);
		assertEquals(Arrays.asList("5:92", "2:92"), sent(s));
		s.transQuery(reply(2, "860311000000000000413"), 0, 0);
		assertEquals(Collections.emptyList(), sent(s));
		assertEquals(Arrays.asList("860311000000000000411", "860311000000000000412"), members("91"));
		assertEquals(Arrays.asList("860311000000000000413"), members("92"));
	}
}
