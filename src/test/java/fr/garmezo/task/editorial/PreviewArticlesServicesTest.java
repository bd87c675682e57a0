/*
 * Decodes a three-article list feed with decodeFlux and checks the neighbour links read from
 * idart_avant and idart_apres. A JSON null on either side marks the first or the last article, and
 * asking past either end throws.
 */
package fr.garmezo.task.editorial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import fr.garmezo.objects.editorial.PreviewArticles;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PreviewArticlesServicesTest {

	/** The previous and next buttons of an article follow these links of the list feed. */
	@Test
	public void theListFeedLinksEachArticleToItsNeighbours() throws Exception {
		// Articles 7, 8 and 9 are chained: 7 has no previous article and 9 has no next.
		PreviewArticles list = PreviewArticlesServices.decodeFlux(new JSONObject("{\"articles\":["
				+ article(7, "null", "8") + "," + article(8, "7", "9") + "," + article(9, "8", "null") + "]}"));
		assertTrue(list.isFirst(7));
		assertFalse(list.isLast(7));
		assertEquals(8, list.getNextId(7));
		assertEquals(7, list.getPreviousId(8));
		assertEquals(9, list.getNextId(8));
		assertTrue(list.isLast(9));
		assertFalse(list.isFirst(9));
		assertThrows(Exception.class, () -> list.getNextId(9));
		assertThrows(Exception.class, () -> list.getPreviousId(7));
	}

	private static String article(int id, String before, String after) {
		// Only the id and the two links vary. Links are inserted unquoted, so "null" becomes a
		// JSON null and not a string.
		return String.format("{\"idart\":%d,\"titre\":\"T\",\"chapo\":\"C\",\"date\":\"2024-01-12 09:30\","
				+ "\"nb_photos\":0,\"idart_avant\":%s,\"idart_apres\":%s}", id, before, after);
	}
}
