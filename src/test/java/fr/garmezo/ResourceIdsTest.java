/*
 * Checks that every resource id the app's package holds resolves to the name that R's constant of
 * that value gives it.
 */
package fr.garmezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Every resource that the apk holds has the id that the hand-written R gives it.
 */
@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {

	@Test
	public void everyResourceOfTheApkHasItsIdOfR() throws Exception {
		Map<Integer, String> names = new HashMap<Integer, String>();
		// Maps each int constant of R's nested classes to its full name, for example
		// "fr.garmezo:id/popup".
		for (Class<?> type : R.class.getClasses()) {
			for (Field field : type.getFields()) {
				names.put(field.getInt(null), "fr.garmezo:" + type.getSimpleName() + "/" + field.getName());
			}
		}
		Resources resources = RuntimeEnvironment.getApplication().getResources();
		int found = 0;
		for (int type = 1; type <= 0x0b; type++) {
			for (int entry = 0; entry < 0x100; entry++) {
				// Builds ids in the app package 0x7f for types 1 to 11 and entries 0 to 255; type
				// 2, entry 5 gives 0x7f020005.
				int id = 0x7f000000 | type << 16 | entry;
				String name;
				try {
					name = resources.getResourceName(id);
				} catch (Resources.NotFoundException e) {
					continue;
				}
				assertEquals(names.get(id), name);
				found++;
			}
		}
		// At least 101 ids must resolve, so an empty scan cannot pass.
		assertTrue(found > 100);
	}
}
