/*
 * Seeds two cache files and three call records, some stamped on an earlier day and one stamped
 * now, then runs ThreadDelAuido to the end on PubApp's executor and checks which files and rows
 * remain.
 */
package com.belterix.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.belterix.common.PubApp;
import com.belterix.db.Call_Note;
import com.belterix.db.NoteService;
import com.belterix.db.Table_Name;
import com.example.util.ThreadDelAuido;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

/** J20 call records: at start (PubApp runs ThreadDelAuido on its pool) the records of earlier days go, with their audio. */
@RunWith(RobolectricTestRunner.class)
public class OldRecordsTest {

	@Test
	public void earlierDaysAreRemovedAtStart() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// The old file is the audio of the earlier-day records, and today's file is the audio of
		// the record stamped now.
		File old = new File(app.getCacheDir(), "20150601080000"), today = new File(app.getCacheDir(), "today");
		Files.write(old.toPath(), new byte[15]);
		Files.write(today.toPath(), new byte[15]);
		// Uses the same pattern as the earlier rows' call time, so every row in the table shares
		// one format.
		String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		NoteService notes = new NoteService(app);
		notes.save(new Call_Note(0, "1", "51", "2015-06-01 08:00:00", old.getPath(), "0", "0"), Table_Name.CallNote_Table);
		notes.save(new Call_Note(0, "1", "51", "2015-06-01 08:00:00", old.getPath(), "0", "0"), Table_Name.CallContent_Table);
		notes.save(new Call_Note(0, "1", "51", now, today.getPath(), "0", "0"), Table_Name.CallContent_Table);
		// get() blocks until the task ends, so the asserts see its deletions instead of racing the
		// pool.
		PubApp.sys_executorTh.submit(new ThreadDelAuido(app)).get();
		assertFalse(old.exists());
		assertTrue(today.exists());
		// The note table loses its only row, which is from the earlier day, while the content
		// table keeps just today's row and that row's file.
		assertEquals(0, (int) notes.getCount(Table_Name.CallNote_Table));
		assertEquals(now, notes.getScrollData(Table_Name.CallContent_Table).get(0).getCall_time());
		assertEquals(1, (int) notes.getCount(Table_Name.CallContent_Table));
	}
}
