package com.example.util;

import android.content.Context;
import android.text.TextUtils;

import com.belterix.db.Call_Note;
import com.belterix.db.NoteService;
import com.belterix.db.Table_Name;

import java.io.File;
import java.util.List;

public class ThreadDelAuido implements Runnable{

	private NoteService mNote;
	
	
	public ThreadDelAuido(Context context) {
		mNote=new NoteService(context);
	}
  
	@Override
	public void run() {
		if (mNote==null) {
			return;
		}
		try {
			
            // Audio files are removed before the table rows, while their paths can still be read
            // from the notes.
            List<Call_Note> mList= mNote.getAssignDateData();
            if (mList!=null&&mList.size()>0) {
				
            	for (Call_Note note : mList) {
            		
            		String Afile=note.getCall_audio();
            		if (!TextUtils.isEmpty(Afile)) {
            			    
                				File file=new File(Afile);
                				if (file.exists()) {
									file.delete();
								}
						}
            		
                }
            	// Both tables are cleared only when the list has entries; a null or empty list
            	// leaves them untouched.
            	mNote.DelAssignDateData(Table_Name.CallNote_Table);
            	mNote.DelAssignDateData(Table_Name.CallContent_Table);
            	
			}
		} catch (Exception e) {
			// Any failure ends the run quietly; files already removed stay removed.
			e.getMessage();
		}
	}

}
