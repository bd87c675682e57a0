/*
 * Declares an activity with no code beyond the platform Activity defaults.
 */
package fr.garmezo;

import android.app.Activity;

public class SearchActivity extends Activity {

}
