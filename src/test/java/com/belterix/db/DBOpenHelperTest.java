/*
 * Saves Call_Note rows through NoteService into the Robolectric app's database, then reads them
 * back. The first test checks that every column round-trips and that the table argument picks
 * which table is searched. The second stores a row dated now and one dated a day earlier in
 * CallContent_Table. It checks that the per-name listing returns only today's row and that
 * getAssignDateData returns only the older one. The config runs the tests with the plain
 * Application class rather than the manifest's.
 */
package com.belterix.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The tables that DBOpenHelper creates hold every column NoteService writes and reads back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DBOpenHelperTest {

	@Test
	public void savedNoteIsFoundWithAllColumns() {
		NoteService service = new NoteService(RuntimeEnvironment.getApplication());
		// The id is passed as null and the database assigns it, so the first row in each test's
		// fresh database comes back with id 1.
		service.save(new Call_Note(null, "1", "grp7", "2024-05-01 10:00:00", "/sd/a", "7", "0"), Table_Name.CallNote_Table);

		Call_Note note = service.find("grp7", Table_Name.CallNote_Table);
		assertEquals(Integer.valueOf(1), note.getId());
		assertEquals("1", note.getCall_type());
		assertEquals("2024-05-01 10:00:00", note.getCall_time());
		assertEquals("/sd/a", note.getCall_audio());
		assertEquals("7", note.getCall_id());
		assertEquals("0", note.getCallid_type());
		// The same group name looked up in the other table finds nothing, so the two tables are
		// kept apart.
		assertNull(service.find("grp7", Table_Name.CallContent_Table));
	}

	@Test
	public void todaysNotesAreListedAndOlderOnesAreDue() {
		NoteService service = new NoteService(RuntimeEnvironment.getApplication());
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Calendar c = Calendar.getInstance();
		String now = df.format(c.getTime());
		// One day back at the same time of day lies just outside today's bounds.
		c.add(Calendar.DATE, -1);
		String old = df.format(c.getTime());
		service.save(new Call_Note(null, "1", "grp7", now, "/sd/new", "7", "0"), Table_Name.CallContent_Table);
		service.save(new Call_Note(null, "1", "grp7", old, "/sd/old", "7", "0"), Table_Name.CallContent_Table);

		List<Call_Note> today = service.getScrollData_ByName("grp7", Table_Name.CallContent_Table);
		assertEquals(1, today.size());
		assertEquals("/sd/new", today.get(0).getCall_audio());
		// getAssignDateData takes no table argument, yet it returns the older CallContent row and
		// leaves out today's.
		List<Call_Note> due = service.getAssignDateData();
		assertEquals(1, due.size());
		assertEquals("/sd/old", due.get(0).getCall_audio());
	}
}
