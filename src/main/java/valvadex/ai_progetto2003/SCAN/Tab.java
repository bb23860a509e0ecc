/*
 * Adds the three fragments by tag under android.R.id.content, all hidden, then adds one action bar
 * tab per fragment; the TabListener callbacks show and hide fragments inside the transactions they
 * are given. selectedTab and returning are static, so they outlive this activity. Other screens
 * call enableFlag before coming back, onCreate then reselects the remembered tab, and onResume
 * clears the flag. The search item filters History as text is typed. The other menu items delete
 * the history after a confirmation, or open Settings or Licenza.
 */
package valvadex.ai_progetto2003.SCAN;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.ZenneTec.Encode.Create;
import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.SearchView;

/**
 * The main screen: the tabs Scan, Create and History, and the menu. The three fragments are all
 * added at the start, each tab only shows its own.
 */
public class Tab extends SherlockFragmentActivity implements ActionBar.TabListener {

	/**
	 * The index is the tab position: fragments[i] and the i-th added tab belong together.
	 */
	private static final String[] TAGS = { "scan", "create", "history" };
	private static final int DELETE = 1, SETTINGS = 2, LICENCE = 3;

	// set by a screen just before it goes back here: the tab the user had left is shown again
	private static boolean returning;
	private static int selectedTab;

	private final Fragment[] fragments = new Fragment[3];

	public static void enableFlag() {
		returning = true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Copied first because adding the first tab selects it, and onTabSelected then overwrites
		// selectedTab with 0.
		int last = selectedTab;

		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction ft = manager.beginTransaction();
		for (int i = 0; i < TAGS.length; i++) {
			// After a recreation the manager already holds the tagged fragments, so they are
			// reused rather than added a second time.
			fragments[i] = manager.findFragmentByTag(TAGS[i]);
			if (fragments[i] == null) {
				fragments[i] = i == 0 ? new QR_Pro_Scanner() : i == 1 ? new Create() : new History();
				ft.add(android.R.id.content, fragments[i], TAGS[i]);
			}
			ft.hide(fragments[i]);
		}
		ft.commit();

		ActionBar bar = getSupportActionBar();
		bar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		bar.addTab(bar.newTab().setText(R.string.tabScan).setTabListener(this));
		bar.addTab(bar.newTab().setText(R.string.tabCreate).setTabListener(this));
		bar.addTab(bar.newTab().setText(R.string.tabHistory).setTabListener(this));
		if (returning)
			bar.setSelectedNavigationItem(last);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Cleared here so that a later plain start of Tab opens on the first tab.
		returning = false;
	}

	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		selectedTab = tab.getPosition();
		ft.show(fragments[selectedTab]);
	}

	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
		ft.hide(fragments[tab.getPosition()]);
	}

	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		SearchView search = new SearchView(getSupportActionBar().getThemedContext());
		search.setQueryHint(getResources().getString(R.string.search));
		search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			public boolean onQueryTextSubmit(String query) {
				// Submitting filters the list the same way as typing does.
				return onQueryTextChange(query);
			}

			public boolean onQueryTextChange(String newText) {
				History.getInstance().updateListDuringSearch(newText);
				return true;
			}
		});
		menu.add(R.string.search).setIcon(R.drawable.searchq).setActionView(search)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
		menu.add(0, DELETE, 0, R.string.deleteHistory).setIcon(R.drawable.delete);
		menu.add(0, SETTINGS, 0, R.string.settings);
		menu.add(0, LICENCE, 0, R.string.licenza);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case DELETE:
			// The history is deleted only from the positive button; cancel just closes the dialog.
			new AlertDialog.Builder(this)
					.setMessage(R.string.deleteHistoryAsk)
					.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							History.getInstance().deleteDatabase();
						}
					})
					.setNegativeButton(R.string.cancel, null)
					.show();
			return true;
		case SETTINGS:
			startActivity(new Intent(this, Settings.class));
			return true;
		case LICENCE:
			startActivity(new Intent(this, Licenza.class));
			return true;
		default:
			// Ids not listed above fall through as not handled; this includes the search item,
			// which was added without an id.
			return false;
		}
	}
}
