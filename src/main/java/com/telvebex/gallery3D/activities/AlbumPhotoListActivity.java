/*
 * Shows one album's photos and videos in a two-column grid, where the user can select, share,
 * delete, hide, move or copy them. Items come from the static photoList, which setPhotoList must
 * fill before the activity starts. initViews copies each entry with readable dates, sorts the
 * copies newest first and installs a fresh PhotoAdapter. Selection is a SparseBooleanArray keyed
 * by grid position and shared with the adapter, and the menu actions read it through
 * getSelectedPhotos. Background tasks change files, MediaStore rows and the photo and video lists
 * stored as JSON in AppPrefs, then either rebuild the grid from photoList or, after hiding, drop
 * the items from both lists.
 */
package com.telvebex.gallery3D.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telvebex.gallery3D.R;
import com.telvebex.gallery3D.adapters.AlbumAdapter2;
import com.telvebex.gallery3D.model.AlbumData;
import com.telvebex.gallery3D.model.PhotoData;
import com.telvebex.gallery3D.utils.AdVisibilityHelper;
import com.telvebex.gallery3D.utils.AlbumScanner;
import com.telvebex.gallery3D.utils.AppConstants;
import com.telvebex.gallery3D.utils.AppPrefs;
import com.telvebex.gallery3D.utils.GridSpacingDecoration;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Sits between its caller and the viewer. It gets the album name, count and id as intent extras,
 * always finishes with RESULT_OK, and opens ImageSlidingActivity with request code 49 when an item
 * is tapped outside selection mode.
 */
public class AlbumPhotoListActivity extends AppCompatActivity {
    

	private int thumbSize = 100;
	/**
	 * The grid's source list, held statically. initViews, ReloadTask and the delete, move and hide
	 * paths all read or shrink this one list. It must be non-null before onCreate because
	 * initViews iterates it at once. Its createdDate values are epoch milliseconds and its
	 * addedDate values epoch seconds, both held as strings.
	 */
	public static ArrayList<PhotoData> photoList;

	/**
	 * Folder named .PhotoGallery1 at the root of external storage. ensureGalleryDir creates it
	 * before a hide runs.
	 */
	public static final String GALLERY_DIR = Environment
			.getExternalStorageDirectory()
			+ File.separator
			+ ".PhotoGallery1" + "/";
	/**
	 * The last content URI built by share, move or copy. Each use overwrites it, so it only holds
	 * the most recent file and is read right after being set.
	 */
	private Uri shareUri;
	/**
	 * Albums from the last scan. The move dialog's list and showMoveCopyDialog both index this
	 * list by the same position, so it must not change between the tap and the move or copy.
	 */
	ArrayList<AlbumData> albumList;
	ListView albumListView;
	AlbumAdapter2 albumAdapter;
	/**
	 * Destination folder for MoveCopyTask, set by showMoveCopyDialog or by saving a new album.
	 * MoveCopyTask builds each new path from this field, not from the album path it is given, so
	 * it must be set before the task runs.
	 */
	String targetPath;
	/**
	 * True while taps toggle selection instead of opening the viewer. A long press or select all
	 * sets it. It is cleared when the last item is unselected or when select all is used a second
	 * time.
	 */
	public boolean selectionMode = false;
	/**
	 * English month names indexed from 0 like Calendar.MONTH. The formatting code adds one to the
	 * month and subtracts it again, so January stays at index 0.
	 */
	String[] MONTHS = { "January", "February", "March", "April", "May", "June",
			"July", "August", "September", "October", "November", "December" };
	Toolbar toolbar;
	String albumName, albumId;
	int photoCount;
	/**
	 * Remembers whether select all was last used to mark everything, so the next use clears the
	 * selection instead.
	 */
	boolean allSelected = false;
	RecyclerView recyclerView;
	ProgressBar progressBar;
	/**
	 * Replaced on every initViews. refreshAdapter and ReloadTask set the span lookup on whichever
	 * manager is current.
	 */
	GridLayoutManager layoutManager;
	private PhotoAdapter adapter;
	ArrayList<PhotoData> displayList;
	ProgressDialog progressDialog = null;
	/**
	 * Cancelled in onDestroy if it is still running.
	 */
	public ReloadTask reloadTask;
	/**
	 * Video thumbnails keyed by file path. It is synchronized because ThumbnailTask writes from a
	 * background thread while binding reads on the main thread.
	 */
	Map<String, Bitmap> thumbCache = Collections.synchronizedMap(new WeakHashMap<String, Bitmap>());
	Gson gson = new Gson();
	/**
	 * Gson type for List<PhotoData>. It is used to read and write both the photo list and the
	 * video list stored as JSON in AppPrefs.
	 */
	Type listType = new TypeToken<List<PhotoData>>() {
	}.getType();
	/**
	 * Selection flags by grid position. The adapter holds this same object, so taps in the grid
	 * change it directly until one side replaces its reference.
	 */
	SparseBooleanArray selectedItems;
	/**
	 * Created in initViews and used by the tasks to show and hide the progress dialog, so
	 * initViews must run before any task starts.
	 */
	AppPrefs prefs;
	/**
	 * Keeps the caller's list by reference, so removals made here also change the caller's list.
	 */
	public static void setPhotoList(ArrayList<PhotoData> list) {
		photoList = list;
	}

	/**
	 * Reads the album extras before initViews because the title is built from the name and count.
	 * The count is read under the key photoount, so the sender must use the same key; without it
	 * the count is 0. The ad loads only while the ads-removed flag is false.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_albumphotolist);
		albumName = getIntent().getStringExtra("albumname");
		photoCount = getIntent().getIntExtra("photoount", 0);
		albumId = getIntent().getStringExtra("albumid");
		initViews();

		if (!AdVisibilityHelper.getBoolean(getApplicationContext(), AppConstants.ADS_REMOVED_KEY))
			loadAd();
	}

	/**
	 * Requests a default banner for the layout's adView and makes the view visible before the ad
	 * arrives.
	 */
	private void loadAd() {
		AdView adView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		adView.setVisibility(View.VISIBLE);
	}

	/**
	 * Rebuilds the whole screen from photoList. It runs again after a move, copy or delete and
	 * after a return from the viewer. Each call makes a new layout manager, display list,
	 * selection array and adapter, so any selection is dropped, while selectionMode and
	 * allSelected keep their values.
	 */
	public void initViews() {
		prefs=new AppPrefs();
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		// The name and count are joined with no space, so an album Trip with 12 items shows
		// Trip(12).
		getSupportActionBar().setTitle(albumName + "(" + photoCount + ")");
		toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		recyclerView = (RecyclerView) findViewById(R.id.gridAlbum);
		// Two columns. A new manager replaces the old one on every rebuild.
		layoutManager = new GridLayoutManager(getApplicationContext(), 2);
		// Only the first build adds the spacing; later rebuilds reuse the same grid.
		if (adapter == null)
			recyclerView.addItemDecoration(new GridSpacingDecoration(
					getApplicationContext()));
		recyclerView.setLayoutManager(layoutManager);
		progressBar = (ProgressBar) findViewById(R.id.pb_loading);

		displayList = new ArrayList<PhotoData>();
		selectedItems = new SparseBooleanArray();

		// Each display entry is a new PhotoData, so formatting its dates never changes photoList.
		// createdDate is read as milliseconds, and an empty one counts as now. A non-numeric value
		// throws NumberFormatException out of this method.
		for (int i = 0; i < photoList.size(); i++) {
			PhotoData photo = new PhotoData();
			photo.setImagePath(photoList.get(i).getImagePath());
			photo.setImageName(photoList.get(i).getImageName());
			Calendar calendar = Calendar.getInstance();
			if (photoList.get(i).getCreatedDate().equals(""))
				calendar.setTimeInMillis(System.currentTimeMillis());
			else
				calendar.setTimeInMillis(Long.parseLong(photoList.get(i)
						.getCreatedDate()));

			int year = calendar.get(Calendar.YEAR);
			int month = calendar.get(Calendar.MONTH) + 1;
			int day = calendar.get(Calendar.DAY_OF_MONTH);
			int hour = calendar.get(Calendar.HOUR_OF_DAY);
			int min = calendar.get(Calendar.MINUTE);
			int sec = calendar.get(Calendar.SECOND);
			// Fields are not zero padded: 9 h 5 min 3 s becomes 9 :5 :3 after the day, month name
			// and year. This is the exact form createdTime parses back.
			photo.setCreatedDate(day + " " + MONTHS[month - 1] + " " + year
					+ " " + hour + " :" + min + " :" + sec);

			photo.setAddedDate(formatDate(photoList.get(i).getAddedDate()));
			photo.setAlbumName(photoList.get(i).getAlbumName());
			photo.setAlbumId(photoList.get(i).getAlbumId());
			photo.setAlbumType(photoList.get(i).getAlbumType());
			photo.setResolution(photoList.get(i).getResolution());
			photo.setRotation(photoList.get(i).getRotation());
			// Type 1 is the only view type the adapter inflates. The span lookup gives it one of
			// the two columns.
			photo.setMediaType(1);
			displayList.add(photo);
		}
		// The raw times were replaced while copying, so the comparator works on the formatted text
		// and turns it back into time through createdTime.
		Collections.sort(displayList, new Comparator() {

			public int compare(Object o1, Object o2) {
				return compareByDate((PhotoData) o1, (PhotoData) o2);

			}

			public int compareByDate(PhotoData c1, PhotoData c2) {
				// Newest first, by the times the formatted dates stand for.
				return Long.compare(createdTime(c2), createdTime(c1));

			}
		});
		// Built after sorting, so adapter positions follow the sorted order that selection flags
		// and the viewer position refer to.
		adapter = new PhotoAdapter(this, R.layout.list_item_photo, displayList,
				selectedItems);

		recyclerView.setAdapter(adapter);
		// Any type other than 2 takes one column; type 2 would fill the row. Every entry built
		// here has type 1, so the grid shows two items per row.
		layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

			@Override
			public int getSpanSize(int position) {
				return adapter.getItemViewType(position) != 2 ? 1 : 2;
			}
		});

	}

	/** The time a created date formatted as above stands for. */
	static long createdTime(PhotoData photo) {
		// Parses with the same English month names used for formatting, so the default locale does
		// not matter. A date that fails to parse gives 0, which the newest-first sort puts last.
		// Of two entries a minute apart, the later one gets the larger time and sorts first.
		try {
			return new SimpleDateFormat("d MMMM yyyy H :m :s", Locale.ENGLISH).parse(photo.getCreatedDate()).getTime();
		} catch (ParseException e) {
			return 0;
		}
	}

	/**
	 * Takes a string of epoch seconds and multiplies it by 1000 for Calendar. It returns the same
	 * unpadded day, month, year and h :m :s text as initViews, in the default time zone. For "90"
	 * it formats the instant 90000 ms after the epoch. Empty or non-numeric input throws
	 * NumberFormatException.
	 */
	public String formatDate(String seconds) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(Long.parseLong(seconds) * 1000);
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH) + 1;
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int min = calendar.get(Calendar.MINUTE);
		int sec = calendar.get(Calendar.SECOND);

		return day + " " + MONTHS[month - 1] + " " + year + " " + hour + " :"
				+ min + " :" + sec;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_photos, menu);
		return true;
	}

	/**
	 * Handles five menu actions and returns true for them; any other item, including the home
	 * button, goes to the superclass. Move, hide and share need at least one selected item and
	 * show a toast when there is none. Delete checks the selection only after the user confirms.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		ArrayList<PhotoData> selected;
		boolean flag = true;
		switch (id) {
		case R.id.menu_album:
			selected = adapter.getSelectedPhotos();
			if (selected.size() > 0)
				showMoveDialog(selected);
			else
				Toast.makeText(getApplicationContext(),
						"Please select at least one photo/video first!..",
						Toast.LENGTH_SHORT).show();
			break;
		case R.id.menu_delete:
			confirmDelete(adapter.getSelectedPhotos());

			break;
		case R.id.menu_hide:
			selected = adapter.getSelectedPhotos();
			// The folder is made before the selection is checked. Hidden files themselves go to
			// AppConstants.HIDDEN_DIR.
			ensureGalleryDir();
			if (selected.size() > 0)
				new HideTask(selected).execute();
			else
				Toast.makeText(getApplicationContext(),
						"Please select at least one photo/video first!..",
						Toast.LENGTH_SHORT).show();
			break;

		case R.id.menu_share:
			selected = adapter.getSelectedPhotos();
			if (selected.size() > 0)
				shareSelected(selected);
			else
				Toast.makeText(getApplicationContext(),
						"Please select at least one photo/video first!..",
						Toast.LENGTH_SHORT).show();
			break;
		// Select all works as a toggle. The first use marks every position and enters selection
		// mode; the next use clears both. Either way refreshAdapter installs a new adapter on the
		// new array, so every check mark is redrawn.
		case R.id.menu_selectall:
			if (allSelected) {
				allSelected = false;
				selectionMode = false;
				try {
					selectedItems = new SparseBooleanArray();
				} catch (Exception e) {

				}
			} else {
				allSelected = true;
				selectionMode = true;
				selectedItems = adapter.selectAll();
			}

			refreshAdapter();

			break;
		default:
			flag = super.onOptionsItemSelected(item);
			break;
		}
		return flag;
	}

	// This method is used to refresh recyclerview adapter after selecting or
	// unselecting particular item with in the album
	public void refreshAdapter() {
		// Reuses displayList, so order and positions stay the same and only the selection array
		// can differ. The span lookup reads the adapter field on each call, so it follows the new
		// adapter.
		adapter = new PhotoAdapter(this, R.layout.list_item_photo, displayList,
				selectedItems);
		recyclerView.setAdapter(adapter);
		layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

			@Override
			public int getSpanSize(int position) {
				return adapter.getItemViewType(position) != 2 ? 1 : 2;
			}
		});

	}

	public void shareSelected(ArrayList<PhotoData> list) {
		Intent share = new Intent();
		share.setAction(Intent.ACTION_SEND_MULTIPLE);
		share.putExtra(Intent.EXTRA_SUBJECT, "Here are some files.");
		ArrayList<Uri> uris = new ArrayList<Uri>();
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getAlbumType().equals("0"))
				share.setType("image/jpeg");
			else
				share.setType("video/*");
			File f = new File(list.get(i).getImagePath());
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
				shareUri = FileProvider.getUriForFile(
						getApplicationContext(),
						"com.telvebex.gallery3D.provider", f);
			else
				shareUri = Uri.fromFile(f);

			getContentResolver().notifyChange(shareUri, null);

			uris.add(shareUri);
		}

		share.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
		startActivity(share);

	}

	/**
	 * Only the Yes button starts DeleteTask, and an empty selection is reported at that point. No
	 * cancels the dialog, and because the dialog is cancelable, tapping outside it also cancels.
	 */
	public void confirmDelete(final ArrayList<PhotoData> photos)
	{
		AlertDialog.Builder alertDialogBuilder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			Context contextThemeWrapper = new ContextThemeWrapper(this, R.style.Alert_Dialog);
			alertDialogBuilder = new AlertDialog.Builder(contextThemeWrapper);

		} else {
			Context contextThemeWrapper = new ContextThemeWrapper(this, R.style.Alert_Dialog);
			alertDialogBuilder = new AlertDialog.Builder(contextThemeWrapper);
		}

		alertDialogBuilder.setMessage("Do you want to Delete it?");
		alertDialogBuilder.setCancelable(true);
		alertDialogBuilder.setPositiveButton(("Yes"), new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int id) {

				if (photos.size() > 0)
					new DeleteTask(photos).execute();
				else
					Toast.makeText(getApplicationContext(),
							"Please select at least one photo/video first!..",
							Toast.LENGTH_SHORT).show();

				dialog.dismiss();

			}
		});
		alertDialogBuilder.setNegativeButton(("No"), new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int id) {

				dialog.cancel();

			}
		});
		AlertDialog alert11 = alertDialogBuilder.create();
		alert11.show();
	}

	/**
	 * Always finishes with RESULT_OK. This covers both the back key and the toolbar arrow, which
	 * calls this method.
	 */
	@Override
	public void onBackPressed() {
		setResult(RESULT_OK);
		finish();
	}

	/**
	 * Only the viewer's result is handled, meaning request code 49 with RESULT_OK. A returned list
	 * replaces photoList; without data the old list is kept. In both cases the grid is rebuilt.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode==Activity.RESULT_OK)
			if(requestCode==49)
			{
				if (data != null) {
					// The viewer's list arrives under the extra named data and becomes the new
					// photoList in the order returned.
					ArrayList<PhotoData>list= (ArrayList<PhotoData>) data.getSerializableExtra("data");
					// Matching is a nested scan: n returned items against m stored ones take n
					// times m comparisons.
					for(int i=0;i<list.size();i++)
					{
						for(int j=0;j<photoList.size();j++)
						{
							// The returned list carries entries whose dates may not be raw
							// numbers. Each entry's dates are restored from the photoList entry
							// with its path, so the later parse in initViews works.
							if(list.get(i).equals(photoList.get(j))) {
								list.get(i).setCreatedDate(photoList.get(j).getCreatedDate());
								list.get(i).setAddedDate(photoList.get(j).getAddedDate());
							}
						}
					}
					photoList=list;

				}
				// This rebuilds the whole screen from photoList.
				initViews();
			}


	}

	/**
	 * Creates GALLERY_DIR and any missing parents when it is absent. When it already exists, only
	 * a message is printed.
	 */
	public void ensureGalleryDir() {
		File dir = new File(GALLERY_DIR);
		if (dir.exists() && dir.isDirectory()) {
			System.out.println("Directory exist");
		} else {
			try {
				dir.mkdirs();
			} catch (Exception ex) {
				ex.printStackTrace();

			}

		}

	}

	/**
	 * Lists the albums found by AlbumScanner. Tapping one closes this dialog and asks move or copy
	 * for that position in albumList. The add-album link opens showAddAlbumDialog, which refreshes
	 * this dialog's adapter. albumList and albumAdapter are fields so that both follow-up dialogs
	 * can reach them.
	 */
	public void showMoveDialog(final ArrayList<PhotoData> photos) {
		albumList = new ArrayList<AlbumData>();
		TextView tvAddAlbum, tvCancel, tvOkay;
		View alertLayout = LayoutInflater.from(this).inflate(
				R.layout.lout_photomove_dialogue, null);
		android.app.AlertDialog.Builder alert = new android.app.AlertDialog.Builder(this);

		alert.setView(alertLayout);
		final android.app.AlertDialog dialog = alert.create();
		tvAddAlbum = (TextView) alertLayout.findViewById(R.id.tvAddAlbum);
		tvCancel = (TextView) alertLayout.findViewById(R.id.tvCancel);
		tvOkay = (TextView) alertLayout.findViewById(R.id.tvOkay);
		albumListView = (ListView) alertLayout.findViewById(R.id.listAlbum);
		albumAdapter = new AlbumAdapter2(this);
		albumListView.setAdapter(albumAdapter);
		// The layout's two buttons are relabeled: tvCancel shows nothing, and tvOkay reads Cancel
		// and closes the dialog.
		tvCancel.setText("");
		tvOkay.setText("Cancel");
		tvOkay.setTextColor(getResources().getColor(R.color.tabsScrollColor));
		AlbumScanner scanner = new AlbumScanner();
		albumList = scanner.scanAlbums(this);
		// The empty second argument passes no album path to the adapter yet. Saving a new album
		// passes its folder instead.
		albumAdapter.setAlbums(albumList, "");

		albumListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
				showMoveCopyDialog(photos, position);
				dialog.dismiss();
			}
		});
		tvAddAlbum.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showAddAlbumDialog();

			}
		});
		tvOkay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		// A transparent window background lets the layout's own background show.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		dialog.show();

		// The size is set after show, once the window exists. On a 1080 by 1920 screen the dialog
		// is 864 by 1344 pixels.
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int width = (int) (metrics.widthPixels * 0.8);
		int height = (int) (metrics.heightPixels * 0.7);
		dialog.getWindow().setLayout(width, height);


	}


	/**
	 * Moves one image and its MediaStore row, and does nothing when both files are the same. A
	 * rename is tried first; if it fails, the file is copied, and the original is deleted only
	 * after the copy succeeds. In both paths the old row is deleted and a new one inserted with
	 * the new path. replaceImageRecord then updates the stored list and photoList.
	 */
	public void moveImage(File oldFile, File newFile,String tmpString,int rotationValue) {
		if (oldFile.equals(newFile))
			return;

		// renameTo can fail, for example between storage volumes, so the copy branch serves as the
		// fallback.
		if (oldFile.renameTo(newFile)) {
			this.getContentResolver().delete(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					MediaStore.Images.Media.DATA + "=?",
					new String[] { oldFile.getPath() });
			// DATE_TAKEN gets the new file's lastModified time in milliseconds.
			ContentValues values = new ContentValues();
			values.put(MediaStore.Images.Media.DATA, newFile.getPath());
			values.put(MediaStore.Images.Media.DATE_TAKEN,
					newFile.lastModified());
			this.getContentResolver().insert(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
				shareUri = FileProvider
						.getUriForFile(getApplicationContext(),
								"com.telvebex.gallery3D.provider", newFile);
			else
				shareUri = Uri.fromFile(newFile);

			getContentResolver().notifyChange(shareUri, null);

		} else {
			try {
				// A failed copy keeps the original file and its row.
				copyFile(oldFile, newFile);
			} catch (IOException e) {
				e.printStackTrace();
				return;
			}
			this.getContentResolver().delete(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					MediaStore.Images.Media.DATA + "=?",
					new String[] { oldFile.getPath() });
			ContentValues values = new ContentValues();
			values.put(MediaStore.Images.Media.DATA, newFile.getPath());
			values.put(MediaStore.Images.Media.DATE_TAKEN,
					newFile.lastModified());
			this.getContentResolver().insert(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
				shareUri = FileProvider
						.getUriForFile(getApplicationContext(),
								"com.telvebex.gallery3D.provider", newFile);
			else
				shareUri = Uri.fromFile(newFile);

			getContentResolver().notifyChange(shareUri, null);
			// The original file is deleted only after its row is removed and the new row is
			// inserted.
			oldFile.delete();

		}

		// Runs after either branch, once the new row exists, because it queries MediaStore by the
		// new path.
		replaceImageRecord(newFile.getPath(), oldFile.getPath());

	}

	/**
	 * Reads the new MediaStore row for path and puts it into the stored photo JSON in place of the
	 * entry for oldPath. The new entry keeps the old one's position and rotation. The lookup uses
	 * a probe that holds only oldPath, so it finds the entry only if PhotoData equality matches by
	 * path. The old entry is also removed from photoList; the new one is not added there.
	 */
	public void replaceImageRecord(String path, String oldPath) {
		Cursor localCursor;
		ArrayList<PhotoData> listImages = null;
		String[] projection = { MediaStore.MediaColumns.DATA,
				MediaStore.Images.Media.TITLE,
				MediaStore.Images.Media.DATE_TAKEN,
				MediaStore.Images.Media.DATE_MODIFIED,
				MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
				MediaStore.Images.Media.BUCKET_ID,
				MediaStore.Images.ImageColumns.ORIENTATION };
		String selection = MediaStore.MediaColumns.DATA + "=?";
		localCursor = this.getContentResolver().query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
				selection, new String[] { path }, null);

		// A null cursor skips every update, leaving the stored list and photoList unchanged.
		if (localCursor != null) {
			int dataColumnIndex = localCursor
					.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
			int albumIdIndex = localCursor
					.getColumnIndex(MediaStore.Images.Media.BUCKET_ID);
			int titleIndex = localCursor
					.getColumnIndex(MediaStore.Images.Media.TITLE);
			int orientationIndex = localCursor
					.getColumnIndex(MediaStore.Images.ImageColumns.ORIENTATION);

			// Rows are selected by exact path. Each pass parses the stored JSON again, so when
			// several rows match, only the last pass's list is saved.
			for (int i = 0; i < localCursor.getCount(); i++) {

				localCursor.moveToPosition(i);
				String createdDate = localCursor
						.getString(localCursor
								.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_TAKEN));
				String addedSec = localCursor
						.getString(localCursor
								.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_MODIFIED)); // Date
				// in
				// seconds
				String imageTitle = localCursor.getString(titleIndex);
				String imagePath = localCursor
						.getString(localCursor
								.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
				try {

					PhotoData data = new PhotoData();
					data.setImagePath(imagePath);
					data.setImageName(imageTitle);
					data.setCreatedDate(createdDate);
					data.setAddedDate(addedSec);
					data.setAlbumName(localCursor.getString(dataColumnIndex));
					data.setAlbumId(localCursor.getString(albumIdIndex));
					// Album type 0 marks an image throughout this class. Resolution stays empty
					// for images.
					data.setAlbumType("0");
					data.setResolution("");
					PhotoData fetch = new PhotoData();
					fetch.setImagePath(oldPath);
					// An empty stored value means no list has been saved yet. listImages then
					// keeps its previous value, null on the first row.
					if (!AppPrefs
							.getPhotosJson(getApplicationContext())
							.equals("")) {
						listImages = gson.fromJson(
								AppPrefs
										.getPhotosJson(getApplicationContext()),
								listType);
						if (listImages.contains(fetch)) {
							if (listImages.indexOf(fetch) != -1) {
								int pos = listImages.indexOf(fetch);
								data.setRotation(listImages.get(pos)
										.getRotation());
								listImages.remove(pos);
								listImages.add(pos, data);
							}
						}

					}

					if(photoList.contains(fetch))
					{
						int pos=photoList.indexOf(fetch);
						photoList.remove(pos);
					}

				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			// When no images JSON was stored, listImages stays null and nothing is written.
			if (listImages != null)
				AppPrefs.savePhotosJson(getApplicationContext(),gson.toJson(listImages));
			localCursor.close();

		}
	}

	/**
	 * Video counterpart of replaceImageRecord. The stored video entry for oldPath is replaced in
	 * place by the new row's data, with album type 1, rotation 0 and the row's resolution, and
	 * oldPath is dropped from photoList.
	 */
	public void replaceVideoRecord(String path, String oldPath) {
		Cursor localCursor;
		ArrayList<PhotoData> listVideo = null;
		String[] projection = { MediaStore.Video.VideoColumns.DATA,
				MediaStore.Video.VideoColumns.TITLE,
				MediaStore.Video.VideoColumns.DATE_TAKEN,
				MediaStore.Video.VideoColumns.DATE_MODIFIED,
				MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME,
				MediaStore.Video.VideoColumns.BUCKET_ID,
				MediaStore.Video.VideoColumns.DURATION,
				MediaStore.Video.VideoColumns.RESOLUTION };

		String selection = MediaStore.Video.VideoColumns.DATA + "=?";
		localCursor = this.getContentResolver().query(
				MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection,
				selection, new String[] { path }, null);

		if (localCursor != null) {
			int dataColumnIndex = localCursor
					.getColumnIndex(MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME);
			int albumIdIndex = localCursor
					.getColumnIndex(MediaStore.Video.VideoColumns.BUCKET_ID);
			int titleIndex = localCursor
					.getColumnIndex(MediaStore.Video.VideoColumns.TITLE);
			int durationIndex = localCursor
					.getColumnIndex(MediaStore.Video.VideoColumns.DURATION);
			int resolutionIndex = localCursor
					.getColumnIndex(MediaStore.Video.VideoColumns.RESOLUTION);

			for (int i = 0; i < localCursor.getCount(); i++) {

				localCursor.moveToPosition(i);
				String createdDate = localCursor
						.getString(localCursor
								.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DATE_TAKEN));
				String addedSec = localCursor
						.getString(localCursor
								.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DATE_MODIFIED)); // Date
				// in
				// seconds
				String imageTitle = localCursor.getString(titleIndex);
				String imagePath = localCursor
						.getString(localCursor
								.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DATA));
				try {

					PhotoData data = new PhotoData();
					data.setImagePath(imagePath);
					data.setImageName(imageTitle);
					data.setCreatedDate(createdDate);
					data.setAddedDate(addedSec);
					data.setAlbumName(localCursor.getString(dataColumnIndex));

					data.setAlbumId(localCursor.getString(albumIdIndex));
					data.setAlbumType("1");
					data.setRotation(0);
					data.setResolution(localCursor.getString(resolutionIndex));

					PhotoData fetch = new PhotoData();
					fetch.setImagePath(oldPath);
					if (!AppPrefs
							.getVideosJson(getApplicationContext())
							.equals("")) {
						listVideo = gson
								.fromJson(
										AppPrefs
												.getVideosJson(getApplicationContext()),
										listType);
						if (listVideo.contains(fetch)) {
							if (listVideo.indexOf(fetch) != -1) {
								int pos = listVideo.indexOf(fetch);
								listVideo.remove(pos);
								listVideo.add(pos, data);
							}
						}

					}

					// As for images, only the old entry is dropped from photoList.
					if(photoList.contains(fetch))
					{

						int pos=photoList.indexOf(fetch);
						photoList.remove(pos);

					}

				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			// As with images, an empty stored JSON leaves listVideo null and nothing is written.
			if (listVideo != null)
				AppPrefs.saveVideosJson(getApplicationContext(),gson.toJson(listVideo));
			localCursor.close();

		}
	}

	/**
	 * Follows the same steps as moveImage for the video table and also writes the given duration
	 * into the new row. replaceVideoRecord then updates the stored video list and photoList.
	 */
	public void moveVideo(File oldFile, File newFile,long duration,int rotationValue) {
		if (oldFile.equals(newFile))
			return;

		if (oldFile.renameTo(newFile)) {
			this.getContentResolver().delete(
					MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
					MediaStore.Video.Media.DATA + "=?",
					new String[] { oldFile.getPath() });
			ContentValues values = new ContentValues();
			values.put(MediaStore.Video.Media.DATA, newFile.getPath());
			values.put(MediaStore.Video.Media.DATE_TAKEN,
					newFile.lastModified());
			values.put(MediaStore.Video.Media.DURATION, duration);
			this.getContentResolver().insert(
					MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
				shareUri = FileProvider
						.getUriForFile(getApplicationContext(),
								"com.telvebex.gallery3D.provider", newFile);
			else
				shareUri = Uri.fromFile(newFile);

			getContentResolver().notifyChange(shareUri, null);

		} else {
			try {
				copyFile(oldFile, newFile);
			} catch (IOException e) {
				e.printStackTrace();
				return;
			}
			this.getContentResolver().delete(
					MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
					MediaStore.Video.Media.DATA + "=?",
					new String[] { oldFile.getPath() });
			ContentValues values = new ContentValues();
			values.put(MediaStore.Video.Media.DATA, newFile.getPath());
			values.put(MediaStore.Video.Media.DATE_TAKEN,
					newFile.lastModified());
			values.put(MediaStore.Video.Media.DURATION, duration);
			this.getContentResolver().insert(
					MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
				shareUri = FileProvider
						.getUriForFile(getApplicationContext(),
								"com.telvebex.gallery3D.provider", newFile);
			else
				shareUri = Uri.fromFile(newFile);

			getContentResolver().notifyChange(shareUri, null);
			oldFile.delete();

		}

		// Runs after either branch, because it needs the new row that has just been inserted.
		replaceVideoRecord(newFile.getPath(), oldFile.getPath());

	}

	/**
	 * Used after a copy, where the original stays. The new row is appended to the end of the
	 * stored video list, but only when an entry for oldPath is already there. Otherwise the stored
	 * list is saved unchanged, or not at all when none was stored.
	 */
	public void addVideoRecord(String path, String oldPath) {

		Cursor localCursor;

		String[] projection = { MediaStore.Video.VideoColumns.DATA,
				MediaStore.Video.VideoColumns.TITLE,
				MediaStore.Video.VideoColumns.DATE_TAKEN,
				MediaStore.Video.VideoColumns.DATE_MODIFIED,
				MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME,
				MediaStore.Video.VideoColumns.BUCKET_ID,
				MediaStore.Video.VideoColumns.DURATION,
				MediaStore.Video.VideoColumns.RESOLUTION };
		String selection = MediaStore.Video.VideoColumns.DATA + "=?";
		localCursor = this.getContentResolver().query(
				MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection,
				selection, new String[] { path }, null);

		if (localCursor != null) {
			int dataColumnIndex = localCursor
					.getColumnIndex(MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME);
			int albumIdIndex = localCursor
					.getColumnIndex(MediaStore.Video.VideoColumns.BUCKET_ID);
			int titleIndex = localCursor
					.getColumnIndex(MediaStore.Video.VideoColumns.TITLE);
			int durationIndex = localCursor
					.getColumnIndex(MediaStore.Video.VideoColumns.DURATION);
			int resolutionIndex = localCursor
					.getColumnIndex(MediaStore.Video.VideoColumns.RESOLUTION);

			ArrayList<PhotoData> listVideo = null;
			for (int i = 0; i < localCursor.getCount(); i++) {

				localCursor.moveToPosition(i);
				String createdDate = localCursor
						.getString(localCursor
								.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DATE_TAKEN));
				String addedSec = localCursor
						.getString(localCursor
								.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DATE_MODIFIED)); // Date
				// in
				// seconds
				String imageTitle = localCursor.getString(titleIndex);
				String imagePath = localCursor
						.getString(localCursor
								.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DATA));
				try {

					PhotoData data = new PhotoData();
					data.setImagePath(imagePath);
					data.setImageName(imageTitle);
					data.setCreatedDate(createdDate);
					data.setAddedDate(addedSec);
					data.setAlbumName(localCursor.getString(dataColumnIndex));

					data.setAlbumId(localCursor.getString(albumIdIndex));
					data.setAlbumType("1");
					data.setRotation(0);
					data.setResolution(localCursor.getString(resolutionIndex));

					if (!AppPrefs.getVideosJson(getApplicationContext()).equals("")) {
						listVideo = gson.fromJson(
								AppPrefs.getVideosJson(getApplicationContext()),
								listType);
						PhotoData fetch = new PhotoData();
						fetch.setImagePath(oldPath);
						if (listVideo.contains(fetch)) {
							if (listVideo.indexOf(fetch) != -1) {
								int pos = listVideo.indexOf(fetch);
								listVideo.add(data);
							}
						}

					}

				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			if (listVideo != null)
				AppPrefs.saveVideosJson(getApplicationContext(), gson.toJson(listVideo));
			localCursor.close();

		}
	}

	/**
	 * Image counterpart of addVideoRecord. It appends the copy's row to the stored photo list with
	 * the rotation of the original's entry, and only when that original is found. photoList is not
	 * changed here.
	 */
	public void addImageRecord(String path, String oldPath) {
		Cursor localCursor;

		String[] projection = {MediaStore.MediaColumns.DATA,
				MediaStore.Images.Media.TITLE,
				MediaStore.Images.Media.DATE_TAKEN,
				MediaStore.Images.Media.DATE_MODIFIED,
				MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
				MediaStore.Images.Media.BUCKET_ID,
				MediaStore.Images.ImageColumns.ORIENTATION };
		String selection = MediaStore.MediaColumns.DATA + "=?";
		localCursor = this.getContentResolver().query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
				selection, new String[] { path }, null);

		if (localCursor != null) {
			int dataColumnIndex = localCursor
					.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
			int albumIdIndex = localCursor
					.getColumnIndex(MediaStore.Images.Media.BUCKET_ID);
			int titleIndex = localCursor
					.getColumnIndex(MediaStore.Images.Media.TITLE);
			int orientationIndex = localCursor
					.getColumnIndex(MediaStore.Images.ImageColumns.ORIENTATION);
			ArrayList<PhotoData> listImages = null;
			for (int i = 0; i < localCursor.getCount(); i++) {

				localCursor.moveToPosition(i);
				String createdDate = localCursor
						.getString(localCursor
								.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_TAKEN));
				String addedSec = localCursor
						.getString(localCursor
								.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_MODIFIED)); // Date
				// in
				// seconds
				String imageTitle = localCursor.getString(titleIndex);
				String imagePath = localCursor
						.getString(localCursor
								.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
				try {
					PhotoData data = new PhotoData();
					data.setImagePath(imagePath);
					data.setImageName(imageTitle);
					data.setCreatedDate(createdDate);
					data.setAddedDate(addedSec);
					data.setAlbumName(localCursor.getString(dataColumnIndex));
					data.setAlbumId(localCursor.getString(albumIdIndex));
					data.setAlbumType("0");
					data.setResolution("");

					if (!AppPrefs
							.getPhotosJson(getApplicationContext())
							.equals("")) {
						PhotoData fetch = new PhotoData();
						fetch.setImagePath(oldPath);
						listImages = gson.fromJson(
								AppPrefs.getPhotosJson(getApplicationContext()),
								listType);

						if (listImages.contains(fetch)) {
							if (listImages.indexOf(fetch) != -1) {
								data.setRotation(listImages.get(
										listImages.indexOf(fetch))
										.getRotation());
								listImages.add(data);
							}

						}

					}
				} catch (Exception e) {
					e.printStackTrace();

				}
			}

			if (listImages != null)
				AppPrefs.savePhotosJson(getApplicationContext(),gson.toJson(listImages));
			localCursor.close();
		}
	}

	/**
	 * Broadcasts a scan request for the external storage root. Before KitKat it sends a
	 * media-mounted broadcast for the same root instead.
	 */
	public void scanMedia() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Intent intent =new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			intent.setData(Uri.parse("file://"+Environment.getExternalStorageDirectory()));
			this.sendBroadcast(intent);
		}else{
			this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
		}

	}

	/**
	 * Lets the user name a new album and pick a storage volume. Spinner position 0 is internal
	 * storage, and each later position is the last path segment of a volume from
	 * AlbumScanner.getStorageVolumes(). The matching PhotoGallery/Pictures roots are saved to
	 * AppPrefs as JSON each time the dialog opens. Saving refreshes the move dialog's album list,
	 * so showMoveDialog must have set albumAdapter first.
	 */
	public void showAddAlbumDialog() {
		View alertLayout = LayoutInflater.from(this).inflate(
				R.layout.lout_add_album, null);
		android.app.AlertDialog.Builder alert = new android.app.AlertDialog.Builder(this);
		alert.setView(alertLayout);
		final android.app.AlertDialog alertDialog = alert.create();
		final EditText albumNameEdit = (EditText) alertLayout
				.findViewById(R.id.etAlbumName);
		TextView cancelText = (TextView) alertLayout
				.findViewById(R.id.tvCancel);
		TextView saveText = (TextView) alertLayout.findViewById(R.id.tvSave);
		final Spinner spinner = (Spinner) alertLayout
				.findViewById(R.id.storage);
		Gson gson = new Gson();
		Type listType = new TypeToken<List<String>>() {
		}.getType();
		List<String> pathList;
		if (!AppPrefs.getStoragePaths(this).equals(""))
			pathList = new ArrayList<String>();
		else
			pathList = new ArrayList<String>();

		List<String> storageList = new ArrayList<String>();
		storageList.add("Internal Storage");
		// Before Lollipop, a phone with mounted external storage uses the EMULATED_STORAGE_TARGET
		// environment variable. Every other case uses the external storage directory.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			pathList.add(Environment.getExternalStorageDirectory().getPath()
					+ "/PhotoGallery/Pictures");

		} else {
			Boolean isSDPresent = Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED);
			if (getResources().getBoolean(R.bool.isTab))
				pathList.add(Environment.getExternalStorageDirectory().getPath()
						+ "/PhotoGallery/Pictures");
			else if (isSDPresent)
				pathList.add(System.getenv("EMULATED_STORAGE_TARGET")
						+ "/PhotoGallery/Pictures");
			else
				pathList.add(Environment.getExternalStorageDirectory().getPath()
						+ "/PhotoGallery/Pictures");
		}

		new AlbumScanner();

		for (String s : AlbumScanner.getStorageVolumes()) {
			Log.e("sdcard path", "" + s);
			// Only the name after the last slash is kept: a volume at /storage/sdcard1 is listed
			// as sdcard1 and maps to /storage/sdcard1/PhotoGallery/Pictures.
			String data = s.substring(s.lastIndexOf('/') + 1);
			storageList.add(data);
			pathList.add("/storage/" + data + "/PhotoGallery/Pictures");
		}
		AppPrefs.saveStoragePaths(this, gson.toJson(pathList));
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, storageList);
		dataAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(dataAdapter);
		// Nothing happens on selection; the chosen position is read when Save is tapped.
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view,
					int position, long id) {

			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {

			}
		});
		cancelText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				alertDialog.dismiss();

			}
		});
		saveText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// An empty name closes the dialog without creating anything.
				if (albumNameEdit.getText().length() > 0) {
					String parentDirectory = "";
					// The volume name becomes a path again by prefixing /storage/, which matches
					// the roots saved above.
					if (spinner.getSelectedItemPosition() == 0)
						parentDirectory = Environment
								.getExternalStorageDirectory().getPath();
					else {
						parentDirectory = "/storage/"
								+ spinner.getSelectedItem().toString();
						Log.e("parentdirectory", "" + parentDirectory);
					}
					createAlbumDir(parentDirectory, albumNameEdit.getText()
							.toString());
					File f = new File(parentDirectory
							+ "/PhotoGallery/Pictures/"
							+ albumNameEdit.getText().toString());
					// The same rule as the move dialog applies here. The folder becomes
					// targetPath. If the path is not a folder, its parent is used.
					if (f.isDirectory()) {
						targetPath = f.getPath().toString();

					}

					else
						targetPath = f.getParent().toString();
					AlbumScanner scanner = new AlbumScanner();
					albumList=scanner.scanAlbums(AlbumPhotoListActivity.this);
					albumAdapter.setAlbums(albumList,targetPath);


				}
				alertDialog.dismiss();

			}
		});

		alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		alertDialog.show();

	}

	/**
	 * Creates parent/PhotoGallery/Pictures/name together with any missing folders, and leaves an
	 * existing folder as it is. The result is only printed, so callers see no failure.
	 */
	public void createAlbumDir(String parentDirectory, String name) {
		File file = new File(parentDirectory + "/PhotoGallery/Pictures/" + name);
		if (file.exists() && file.isDirectory())

			Log.e("is directory", "true");

		else {
			try {
				boolean success = file.mkdirs();
				if (success) {
					System.out.println("Album created");
				} else
					System.out.println("Album is not created");
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Move and Copy both pack the same four arguments for MoveCopyTask and differ only in the move
	 * flag. An empty selection gets a toast instead of a task. Cancel just closes the list.
	 */
	public void showMoveCopyDialog(final ArrayList<PhotoData> photos, final int position) {

		File f = new File(albumList.get(position).getAlbumPath());
		if (f.isDirectory()) {
			// An album folder is the target itself; for an album path that is a file, its parent
			// is used.
			targetPath = f.getPath().toString();
		} else
			targetPath = f.getParent().toString();
		final List<String> itemList = new ArrayList<String>();
		itemList.add("Move");
		itemList.add("Copy");
		itemList.add("Cancel");
		CharSequence[] items = itemList.toArray(new String[itemList.size()]);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int item) {


				if (item == 0) {
					// Order matters: MoveCopyTask casts index 0 to the photo list, 1 to a String,
					// 2 to a boolean and 3 to the album name.
					Object[] taskArgs = new Object[4];
					taskArgs[0] =photos;
					taskArgs[1] =albumList.get(position).getAlbumPath();
					taskArgs[2] = true;
					taskArgs[3] = albumList.get(position).getAlbumName();
					if(photos.size()>0)
						new MoveCopyTask().execute(taskArgs);
					else
						Toast.makeText(getApplicationContext(), "Please select at least one photo/video first!..", Toast.LENGTH_SHORT).show();

					dialogInterface.dismiss();

				} else if (item == 1) {
					Object[] taskArgs = new Object[4];
					taskArgs[0] =photos;
					taskArgs[1] =albumList.get(position).getAlbumPath();
					taskArgs[2] = false;
					taskArgs[3] =albumList.get(position).getAlbumName();

					if(photos.size()>0)
						new MoveCopyTask().execute(taskArgs);
					else
						Toast.makeText(getApplicationContext(), "Please select at least one photo/video first!..", Toast.LENGTH_SHORT).show();

					dialogInterface.dismiss();

				}
				else if(item==2) {
					dialogInterface.cancel();

				}

			}
		});
		builder.create().show();
	}

	/**
	 * Copies oldLocation's bytes into newLocation, creating or overwriting it. It returns false
	 * without opening either file when both have the same absolute path, and true after a full
	 * copy.
	 */
	private boolean copyFile(File oldLocation, File newLocation)
			throws IOException {
		boolean copied = false;
		if (!oldLocation.getAbsolutePath().toString()
				.equals(newLocation.getAbsolutePath().toString())) {

			try (InputStream in = new FileInputStream(oldLocation);
					OutputStream out = new FileOutputStream(newLocation)) {
				// Copy the bits from instream to outstream
				byte[] buf = new byte[1024];
				int len;
				// The copy goes in 1 KB blocks until read returns -1. The streams are closed
				// either way, and an IOException propagates to the caller.
				while ((len = in.read(buf)) > 0) {
					out.write(buf, 0, len);
				}
			}
			copied = true;
		}

		return copied;
	}

	/**
	 * Decodes the whole file, scales it to 512 pixels wide and rotates it by the given degrees. A
	 * 4000 by 3000 image becomes 512 by 384, then 384 by 512 after a 90 degree turn.
	 */
	public Bitmap rotateBitmap(String path, int rotation, ImageView imgView) {

		Bitmap original = BitmapFactory.decodeFile(path);
		// scale to a width of 512 keeping the aspect ratio
		Bitmap scaled=Bitmap.createScaledBitmap(original, 512, original.getHeight()*512/original.getWidth(), true);


		Matrix m = new Matrix();
		m.postRotate(rotation);
		// set up rotation matrix
		return Bitmap.createBitmap(scaled, 0, 0, scaled.getWidth(),
				scaled.getHeight(), m, true);
	}

	/**
	 * Takes the platform's micro thumbnail for the video and crops it around the center to 80 by
	 * 80, recycling the first bitmap. It also writes a quality-20 JPEG to an in-memory stream. Any
	 * exception is printed, and the last assigned bitmap, possibly null, is returned.
	 */
	public Bitmap createVideoThumb(String path) {
		Bitmap thumbnail = null;
		try {
			thumbnail = ThumbnailUtils.createVideoThumbnail(path,
					MediaStore.Images.Thumbnails.MICRO_KIND);

			final int THUMBSIZE = 80;
			thumbnail = ThumbnailUtils.extractThumbnail(thumbnail, THUMBSIZE,
					THUMBSIZE, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			thumbnail.compress(Bitmap.CompressFormat.JPEG, 20, bytes);
		} catch (Exception e) {
			try {
				e.printStackTrace();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
		return thumbnail;

	}

	/**
	 * Builds one video thumbnail off the main thread. It shows the thumbnail in the view it was
	 * started for only if that view's tag still holds the same path.
	 */
	private class ThumbnailTask extends AsyncTask<String, Void, Bitmap> {
		private ImageView imageView;
		String path;

		public ThumbnailTask(ImageView img) {
			this.imageView = img;
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			return loadThumb(params);
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			showThumb(result);
		}

		/**
		 * Caches the result under its path even when it is null, so while the entry lasts, that
		 * path is not tried again.
		 */
		protected Bitmap loadThumb(String... params) {
			path = params[0];
			Bitmap bmp = createVideoThumb(params[0]);
			thumbCache.put(path, bmp);
			return bmp;
		}

		protected void showThumb(Bitmap mThumb) {
			// A cancelled task shows nothing, and a view recycled for another path is not
			// overwritten late.
			if (isCancelled()) {
				mThumb = null;
			}
			if (imageView != null && mThumb != null && path.equals(imageView.getTag(R.id.ivPhoto))) {
				imageView.setImageBitmap(mThumb);
			}
		}
	}

	/**
	 * A running reload is cancelled with interruption so it does not finish against the destroyed
	 * activity.
	 */
	@Override
	public void onDestroy() {

		if(reloadTask!=null)
		{
			if(reloadTask.getStatus()!=AsyncTask.Status.FINISHED)
			{
				reloadTask.cancel(true);
			}
		}
		super.onDestroy();
	}

	/**
	 * Binds displayList entries to grid cells and handles taps. It keeps the selection array it is
	 * given, so taps also change the activity's selectedItems until clearSelection gives the
	 * adapter a fresh array. Images load through Glide and videos through ThumbnailTask and
	 * thumbCache.
	 */
	public class PhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
		Activity context;
		ArrayList<PhotoData> photos;
		SparseBooleanArray selected;

		/**
		 * Nothing is copied: the adapter works directly on the caller's list and array.
		 */
		public PhotoAdapter(Activity context, int resource,
				final ArrayList<PhotoData> photos, SparseBooleanArray array) {
			this.context = context;
			this.selected = array;
			this.photos = photos;
		}

		/**
		 * Replaces only the adapter's own array; the activity's selectedItems keeps its old flags.
		 */
		public void clearSelection() {
			selected = new SparseBooleanArray();
		}

		/**
		 * Only view type 1 inflates a cell; any other type yields a null holder. Every entry built
		 * in this class has type 1.
		 */
		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
				int viewType) {
			RecyclerView.ViewHolder holder = null;
			final LayoutInflater inflater = LayoutInflater.from(parent
					.getContext());
			switch (viewType) {
			case 1:
				View viewItem = inflater.inflate(R.layout.list_item_photo,
						parent, false);
				holder = new PhotoViewHolder(viewItem);
				break;

			}
			return holder;
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder,
				final int position) {
			switch (holder.getItemViewType()) {

			case 1:
				final PhotoViewHolder vh = (PhotoViewHolder) holder;
				// The check mark follows this position's flag. Positions missing from the array
				// count as unselected.
				if (selected.get(position)) {
					vh.check.setVisibility(View.VISIBLE);

				} else {
					vh.check.setVisibility(View.GONE);

				}
				final String path = photos.get(position).getImagePath();
				// A thumbnail task paints only while the view still shows the path it was started for.
				vh.photo.setTag(R.id.ivPhoto, path);
				if (path != null && (!path.equals("")))
					if (photos.get(position).getAlbumType().equals("0")) {
						vh.playIcon.setVisibility(View.GONE);
						// Rotation and the param_valid_brightness setting choose the Glide call.
						// With the setting at 0, or with rotation 0 and the setting at 1, the file
						// is shown as it is; every other case goes through rotateBitmap. The
						// setting is read again for each test.
						if (photos.get(position).getRotation() == 0 && AppConstants.getInt(getApplicationContext(),"param_valid_brightness")==0) {
							Glide.with(context).load("file://" + path)
									.diskCacheStrategy(DiskCacheStrategy.ALL).into(vh.photo);

						}
						else if(photos.get(position).getRotation() != 0 && AppConstants.getInt(getApplicationContext(),"param_valid_brightness")==0)
						{

							Glide.with(context).load("file://" + path)
									.diskCacheStrategy(DiskCacheStrategy.ALL).into(vh.photo);

						}
						else if(photos.get(position).getRotation() == 0 && AppConstants.getInt(getApplicationContext(),"param_valid_brightness")==1)
						{

							Glide.with(context)
									.load("file://" + path)
									.diskCacheStrategy(DiskCacheStrategy.ALL)
									.into(vh.photo);

						}
						else
						{
							// load as bitmap and show a rotated copy
							Glide.with(context)
									.load("file://" + path)
									.asBitmap()
									.into(new BitmapImageViewTarget(
											vh.photo) {
										@Override
										protected void setResource(
												Bitmap resource) {
											// The bitmap Glide delivers is replaced by
											// rotateBitmap's copy, which reads the file again from
											// this position's path and turns it by the stored
											// rotation.
											super.setResource(rotateBitmap(
													photos.get(
															position)
															.getImagePath(),
													photos.get(
															position)
															.getRotation(),
													vh.photo));
										}
									});

						}

					} else {
						// Videos never go through Glide; their cells show the play icon over a
						// cached or newly built thumbnail.
						if (thumbCache.containsKey(path))
							vh.photo.setImageBitmap(thumbCache.get(path));

						else {
							// A null entry is stored before the task starts so containsKey is true
							// while the task runs. A second bind for the same path then shows the
							// null bitmap instead of starting another task. loadThumb later replaces
							// the entry with the real thumbnail. Being a WeakHashMap, entries can
							// disappear once the path string is no longer referenced elsewhere.
							thumbCache.put(path, null);
							new ThumbnailTask(vh.photo).execute(path);

						}
						vh.playIcon.setVisibility(View.VISIBLE);
					}

				// In selection mode, a tap toggles this position's flag and redraws that cell, and
				// unselecting the last item leaves selection mode. Outside selection mode, the tap
				// opens the viewer at this position, and the result comes back in onActivityResult
				// under code 49.
				vh.layout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (selectionMode) {
							boolean isSelected = selected.get(position);
							selected.put(position, !isSelected);
							if (countSelected() == 0) {

								selectionMode = false;
								allSelected = false;

							}
							notifyItemChanged(position);
						} else {
							Intent intent = new Intent(
									context,
									ImageSlidingActivity.class);
							Log.e("position", "" + position);
							intent.putExtra("position", position);
							// The viewer gets the sorted displayList, so the position refers to
							// the same item as the tapped cell.
							ImageSlidingActivity.setPhotos(displayList);
							startActivityForResult(intent, 49);

						}

					}
				});
				// A tap on the check mark behaves exactly like a tap on the cell.
				vh.check.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (selectionMode) {
							boolean isSelected = selected.get(position);
							selected.put(position, !isSelected);
							if (countSelected() == 0) {

								selectionMode = false;
								allSelected = false;

							}
							notifyItemChanged(position);
						} else {
							Intent intent = new Intent(
									context,
									ImageSlidingActivity.class);
							Log.e("position", "" + position);
							intent.putExtra("position", position);
							ImageSlidingActivity.setPhotos(displayList);
							startActivityForResult(intent, 49);


						}

					}
				});
				// A long press always enters selection mode and toggles the item, so it can also
				// unselect one. If that leaves nothing selected, selection mode ends again.
				vh.layout
						.setOnLongClickListener(new View.OnLongClickListener() {
							@Override
							public boolean onLongClick(View v) {
								selectionMode = true;

								if (selectionMode) {
									boolean isSelected = selected.get(position);
									selected.put(position, !isSelected);
									if (countSelected() == 0) {

										selectionMode = false;
										allSelected = false;

									}
									notifyItemChanged(position);
								}
								return true;
							}
						});
				break;

			}
		}

		@Override
		public int getItemCount() {
			return photos.size();
		}

		@Override
		public int getItemViewType(int position) {
			// The entry's media type is the view type, and it also drives the span lookup.
			return photos.get(position).getMediaType();
		}

		public class PhotoViewHolder extends RecyclerView.ViewHolder {

			ImageView photo;
			ImageView check; // select multiple
			ImageView playIcon; // video item
			RelativeLayout layout;

			public PhotoViewHolder(final View itemView) {
				super(itemView);
				if (!(itemView instanceof AdView)) {
					photo = (ImageView) itemView.findViewById(R.id.ivPhoto);
					check = (ImageView) itemView
							.findViewById(R.id.rememberMeCheckBox);
					playIcon = (ImageView) itemView
							.findViewById(R.id.ivVideoPlay);
					layout = (RelativeLayout) itemView
							.findViewById(R.id.lay_rel);


				}

			}
		}

		/**
		 * Returns a new array marking every position from 0 to size minus 1. The caller installs
		 * it with a new adapter.
		 */
		public SparseBooleanArray selectAll() {
			SparseBooleanArray sba = new SparseBooleanArray();
			for (int i = 0; i < photos.size(); i++)
				sba.put(i, true);
			return sba;

		}

		/**
		 * Returns new PhotoData objects in grid order holding only album type, path and duration.
		 * These are the fields that share, delete, hide and move read from them.
		 */
		public ArrayList<PhotoData> getSelectedPhotos() {
			ArrayList<PhotoData> list = new ArrayList<PhotoData>();
			for (int i = 0; i < photos.size(); i++) {
				if (selected.get(i)) {
					PhotoData photo = new PhotoData();
					photo.setAlbumType(photos.get(i).getAlbumType());
					photo.setImagePath(photos.get(i).getImagePath());
					photo.setDurationMillis(photos.get(i).getDurationMillis());
					list.add(photo);
				}

			}
			return list;

		}

		/**
		 * Counts flags only for positions inside the list, so flags past the end are ignored. A
		 * count of zero ends selection mode.
		 */
		public Integer countSelected() {
			Integer count = 0;
			for (int i = 0; i < photos.size(); i++) {
				if (selected.get(i))
					count++;
			}
			return count;
		}

	}

	/**
	 * Moves or copies the selected items into targetPath on a background thread. Afterwards it
	 * rescans media, rebuilds the grid from photoList and names the album in a toast. Files keep
	 * their names: a/b/img.jpg sent to folder T becomes T/img.jpg.
	 */
	public class MoveCopyTask extends AsyncTask<Object, Void, String> {
		String destPath;
		ArrayList<PhotoData> photos;
		boolean move;
		String albumName;

		public MoveCopyTask() {


		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			try {
				// Progress goes through the AppPrefs instance made in initViews; a failure to show
				// it is ignored.
				prefs.showProgress(AlbumPhotoListActivity.this,"Move photos/videos... ");
			} catch (Exception e) {

			}
		}

		@Override
		protected String doInBackground(Object... params) {
			photos= (ArrayList<PhotoData>) params[0];
			destPath= (String) params[1];
			// The cast unboxes the Boolean stored at index 2.
			move= (boolean) params[2];
			albumName= (String) params[3];

			for (int i = 0; i < photos.size(); i++) {
				File oldFile = new File(photos.get(i).getImagePath());
				// destPath is rebuilt from targetPath for each file, replacing the album path
				// passed at index 1.
				destPath = targetPath.toString() + "/" + oldFile.getName();
				File newFile = new File(destPath);
				if (move) {

					if (photos.get(i).getAlbumType().equals("0"))
						moveImage(oldFile, newFile, "", 0);

					else {
						moveVideo(oldFile, newFile, photos.get(i).getDurationMillis(),0);
					}
				} else {
					// A copy leaves the original and its stored entry in place. Only a successful
					// copy gets a MediaStore row and is appended to the stored list by
					// addImageRecord or addVideoRecord.
					boolean copied = false;

					try {
						// An IOException leaves copied false, so that file is skipped and the loop
						// goes on.
						copied = copyFile(oldFile, newFile);

					} catch (IOException e) {
						e.printStackTrace();
					}
					if (copied) {
						if (photos.get(i).getAlbumType().equals("0")) {
							ContentValues values = new ContentValues();
							values.put(MediaStore.Images.Media.DATA,
									newFile.getPath());
							values.put(MediaStore.Images.Media.DATE_TAKEN,
									newFile.lastModified());
							AlbumPhotoListActivity.this
									.getContentResolver()
									.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
											values);
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
								shareUri = FileProvider
										.getUriForFile(getApplicationContext(),
												"com.telvebex.gallery3D.provider",
												newFile);
							else
								shareUri = Uri.fromFile(newFile);

							getContentResolver().notifyChange(shareUri, null);
							addImageRecord(newFile.getPath(), oldFile.getPath());
						} else {
							ContentValues values = new ContentValues();
							values.put(MediaStore.Video.Media.DATA,
									newFile.getPath());
							values.put(MediaStore.Video.Media.DATE_TAKEN,
									newFile.lastModified());
							// The video row carries the duration taken from the selected item.
							values.put(MediaStore.Video.Media.DURATION,photos.get(i).getDurationMillis());
							AlbumPhotoListActivity.this
									.getContentResolver()
									.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
											values);
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
								shareUri = FileProvider
										.getUriForFile(getApplicationContext(),
												"com.telvebex.gallery3D.provider",
												newFile);
							else
								shareUri = Uri.fromFile(newFile);

							getContentResolver().notifyChange(shareUri, null);
							addVideoRecord(newFile.getPath(), oldFile.getPath());
						}

					}
				}

			}
			return null;
		}

		@Override
		protected void onPostExecute(String s) {
			super.onPostExecute(s);
			try {
				if (AppPrefs.progressDialog != null && AppPrefs.progressDialog.isShowing())
					prefs.hideProgress();
			} catch(Exception ex)
			{
				ex.printStackTrace();
			}
			// Runs on the main thread after all files are done. A move has already removed old
			// entries from photoList, so the rebuilt grid no longer shows them.
			scanMedia();
			initViews();
			if (move)
				Toast.makeText(AlbumPhotoListActivity.this, "Photos/videos moved to " + albumName,
						Toast.LENGTH_SHORT).show();
			else
				Toast.makeText(AlbumPhotoListActivity.this,
						"Photos/videos Copied to " + albumName,
						Toast.LENGTH_SHORT).show();

		}
	}

	/**
	 * Moves the selected files into AppConstants.HIDDEN_DIR and removes their MediaStore rows and
	 * stored list entries. Each hidden name is recorded with its original path under
	 * HIDDEN_FILES_KEY. The stored photo and video lists are read when the task is built, on the
	 * calling thread.
	 */
	public class HideTask extends AsyncTask<Void, Void, Void> {

		ArrayList<PhotoData> selected = new ArrayList<PhotoData>();
		ArrayList<PhotoData> stored = new ArrayList<PhotoData>();
		ArrayList<PhotoData> storedVideos;
		ProgressDialog progressDialog = new ProgressDialog(
				AlbumPhotoListActivity.this);
		Gson gson;

		public HideTask(ArrayList<PhotoData> selected) {
			this.selected = selected;
			gson = new Gson();
			// For an empty stored value Gson gives null, and a null list stays unsaved.
			stored = gson.fromJson(
					AppPrefs
							.getPhotosJson(AlbumPhotoListActivity.this),
					listType);
			storedVideos = gson.fromJson(AppPrefs.getVideosJson(AlbumPhotoListActivity.this), listType);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			prefs.showProgress(AlbumPhotoListActivity.this,"Loading...");
		}

		@Override
		protected Void doInBackground(Void... voids) {
			// hidden file name -> original path
			Type mapType = new TypeToken<HashMap<String, String>>() {
			}.getType();
			// A missing stored map starts as an empty one.
			HashMap<String, String> map = gson.fromJson(AdVisibilityHelper.getString(AlbumPhotoListActivity.this, AppConstants.HIDDEN_FILES_KEY), mapType);
			if (map == null) map = new HashMap<String, String>();
			for (int i = 0; i < selected.size(); i++) {

				File originFile = new File(selected.get(i).getImagePath());
				// If img.jpg is already hidden, the new file becomes 1_img.jpg; if that exists
				// too, it becomes 2_img.jpg.
				File newFile = new File(AppConstants.HIDDEN_DIR
						+ originFile.getName());
				// A name already hidden gets a number in front, so no hidden file is overwritten.
				for (int n = 1; newFile.exists(); n++)
					newFile = new File(AppConstants.HIDDEN_DIR + n + "_" + originFile.getName());

				Log.e("new path",
						newFile.getAbsolutePath()
								+ originFile.getName());
				// Hidden files are renamed into the hidden folder when possible. Otherwise they
				// are copied and the original deleted. A video leaves the videos table and list,
				// a photo the images ones; a list never stored stays unstored.
				boolean video = !selected.get(i).getAlbumType().equals("0");
				ArrayList<PhotoData> list = video ? storedVideos : stored;
				Uri table = video ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				boolean renamed = originFile.renameTo(newFile);

				if (renamed) {
					try {
						AlbumPhotoListActivity.this.getContentResolver().delete(table, MediaStore.Images.Media.DATA + "=?", new String[] { originFile.getPath() });
						PhotoData data = new PhotoData();
						data.setImagePath(originFile.getAbsolutePath());
						int pos = 0;
						// The original absolute path is the key into the stored list.
						if (list != null && list.contains(data)) {
							pos = list.indexOf(data);
							Log.e("=>>>>>", "Removed Pos=>" + pos);

							list.remove(pos);

						}
						// The stored list is saved after each file, so an interrupted run keeps
						// the items already hidden out of the list.
						if (list != null && video)
							AppPrefs.saveVideosJson(AlbumPhotoListActivity.this, gson.toJson(list));
						else if (list != null)
							AppPrefs.savePhotosJson(AlbumPhotoListActivity.this, gson.toJson(list));
						// The map key is the hidden file name, which is unique in the hidden folder.
						map.put(newFile.getName(), originFile.getAbsolutePath());
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				} else {
					try {
						// If the copy throws, the row, list and map stay unchanged and the
						// original file stays where it is.
						copyFile(originFile, newFile);
						AlbumPhotoListActivity.this.getContentResolver().delete(table, MediaStore.Images.Media.DATA + "=?", new String[] { originFile.getPath() });
						PhotoData data = new PhotoData();
						data.setImagePath(originFile.getAbsolutePath());
						int pos = 0;
						if (list != null && list.contains(data)) {
							pos = list.indexOf(data);
							Log.e("=>>>>>", "Removed Pos=>" + pos);

							list.remove(pos);
						}
						if (list != null && video)
							AppPrefs.saveVideosJson(AlbumPhotoListActivity.this, gson.toJson(list));
						else if (list != null)
							AppPrefs.savePhotosJson(AlbumPhotoListActivity.this, gson.toJson(list));
						map.put(newFile.getName(), originFile.getAbsolutePath());
						// The original is deleted only after its row, list entry and map entry
						// have been handled.
						originFile.delete();
						Log.e("rename", renamed + "");
					} catch (IOException e) {
						e.printStackTrace();
					}

				}
			}
			// The saved map holds the files hidden in this run and in earlier ones under
			// HIDDEN_FILES_KEY.
			AdVisibilityHelper.putString(
					AlbumPhotoListActivity.this,
					AppConstants.HIDDEN_FILES_KEY,
					gson.toJson(map, mapType));
			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			super.onPostExecute(aVoid);
			try {
				prefs.hideProgress();
			} catch (Exception ex) {
				prefs.hideProgress();
			}
			// Hidden items leave displayList and photoList.
			removeFromList(selected);
		}
	}

	/**
	 * Rebuilds displayList and the adapter the same way initViews does, but builds the list off
	 * the main thread. Every step goes through the activity field, which the constructor leaves
	 * unset, so that field must be assigned before execute.
	 */
	public class ReloadTask extends AsyncTask<Void, Void, Void> {
		AlbumPhotoListActivity activity;

		public ReloadTask() {


		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			try {
				activity.progressBar.setVisibility(View.VISIBLE);
			} catch(Exception ex)
			{

			}
		}

		@Override
		protected Void doInBackground(Void... voids) {
			activity.displayList = new ArrayList<PhotoData>();
			activity.selectedItems = new SparseBooleanArray();

			for (int i = 0; i < photoList.size(); i++) {
				PhotoData photo = new PhotoData();
				photo.setImagePath(photoList.get(i).getImagePath());
				photo.setImageName(photoList.get(i).getImageName());
				Calendar calendar = Calendar.getInstance();
				if (photoList.get(i).getCreatedDate().equals(""))
					calendar.setTimeInMillis(System.currentTimeMillis());
				else
					calendar.setTimeInMillis(Long.parseLong(photoList.get(i)
							.getCreatedDate()));

				int year = calendar.get(Calendar.YEAR);
				int month = calendar.get(Calendar.MONTH) + 1;
				int day = calendar.get(Calendar.DAY_OF_MONTH);
				int hour = calendar.get(Calendar.HOUR_OF_DAY);
				int min = calendar.get(Calendar.MINUTE);
				int sec = calendar.get(Calendar.SECOND);
				photo.setCreatedDate(day + " " + activity.MONTHS[month - 1] + " " + year
						+ " " + hour + " :" + min + " :" + sec);

				photo.setAddedDate(activity.formatDate(photoList.get(i).getAddedDate()));
				photo.setAlbumName(photoList.get(i).getAlbumName());
				photo.setAlbumId(photoList.get(i).getAlbumId());
				photo.setAlbumType(photoList.get(i).getAlbumType());
				photo.setResolution(photoList.get(i).getResolution());
				photo.setRotation(photoList.get(i).getRotation());
				photo.setMediaType(1);
				activity.displayList.add(photo);
			}
			// Uses the same newest-first order as initViews, through createdTime.
			Collections.sort(activity.displayList, new Comparator() {

				public int compare(Object o1, Object o2) {
					return compareByDate((PhotoData) o1, (PhotoData) o2);

				}

				public int compareByDate(PhotoData c1, PhotoData c2) {
					return Long.compare(createdTime(c2), createdTime(c1));

				}
			});

			return null;
		}

		@Override
		protected void onProgressUpdate(Void... progress) {
			super.onProgressUpdate(progress);
		}

		@Override
		protected void onPostExecute(Void s) {
			super.onPostExecute(s);
			// Back on the main thread, the progress bar hides and a new adapter is bound to the
			// rebuilt list.
			activity.progressBar.setVisibility(View.GONE);
			activity.adapter = activity.new PhotoAdapter(activity, R.layout.list_item_photo, activity.displayList,activity. selectedItems);

			activity.recyclerView.setAdapter(activity.adapter);
			activity.layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

				@Override
				public int getSpanSize(int position) {
					return activity.adapter.getItemViewType(position) != 2 ? 1 : 2;
				}
			});

		}
	}

	/**
	 * Deletes each selected file together with its MediaStore row and stored list entry. It then
	 * asks for a rescan and rebuilds the grid from photoList.
	 */
	public class DeleteTask extends AsyncTask<Void, String, Void> {
		ArrayList<PhotoData> selected;
		ArrayList<PhotoData> stored;

		DeleteTask(ArrayList<PhotoData> selected) {
			this.selected = selected;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			try {
				prefs.showProgress(AlbumPhotoListActivity.this,"Delete photos/videos... ");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected Void doInBackground(Void... params) {
			int i = 0;
			int max = selected.size();

			for (i = 0; i <selected.size(); i++) {

				Log.e("old path",
						String.valueOf(selected.get(i)));
				File file = new File(selected.get(i).getImagePath());

				if (selected.get(i).getAlbumType().equals("0"))
				{
					// The stored list is read again for each item, so removals saved for earlier
					// items are kept. With nothing stored, an empty list is used and nothing
					// matches.
					if (!AppPrefs.getPhotosJson(getApplicationContext())
							.equals(""))
						stored = gson.fromJson(
								AppPrefs.getPhotosJson(getApplicationContext()),
								listType);

					else
						stored = new ArrayList<PhotoData>();

					try {
						int pos = 0;

						AlbumPhotoListActivity.this.getContentResolver().delete(
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
								MediaStore.Images.Media.DATA + "=?",
								new String[] { file.getPath() });
						PhotoData data = new PhotoData();
						data.setImagePath(selected.get(i).getImagePath());
						// Only an item found in the stored list is removed from it, saved and
						// dropped from photoList. The file and its row are deleted either way.
						if (stored.contains(data)) {
							if (stored.indexOf(data) != -1) {
								pos = stored.indexOf(data);
								stored.remove(pos);
							}
							AppPrefs.savePhotosJson(
									getApplicationContext(), gson
									.toJson(stored));
							if(photoList.contains(data))
							{
								 pos = photoList.indexOf(data);
								photoList.remove(pos);
							}

						}

						file.delete();

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				else
				{
					if (!AppPrefs.getVideosJson(getApplicationContext())
							.equals(""))
						stored = gson.fromJson(
								AppPrefs.getVideosJson(getApplicationContext()),
								listType);

					else
						stored = new ArrayList<PhotoData>();

					try {
						int pos = 0;

						AlbumPhotoListActivity.this.getContentResolver().delete(
								MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
								MediaStore.Images.Media.DATA + "=?",
								new String[] { file.getPath() });
						PhotoData data = new PhotoData();
						data.setImagePath(selected.get(i).getImagePath());
						if (stored.contains(data)) {
							if (stored.indexOf(data) != -1) {
								pos = stored.indexOf(data);
								stored.remove(pos);
							}
							AppPrefs.saveVideosJson(
									getApplicationContext(), gson
									.toJson(stored));
							if(photoList.contains(data))
							{
								 pos = photoList.indexOf(data);
								photoList.remove(pos);
							}

						}

						file.delete();

					} catch (Exception e) {
						e.printStackTrace();
					}

				}

				// The message is always 0/ followed by the count, for example 0/3 for three items.
				publishProgress("0/" + max);
			}

			// The same rescan as scanMedia, sent from the background thread.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				Intent intent =new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
				intent.setData(Uri.parse("file://"+Environment.getExternalStorageDirectory()));
				AlbumPhotoListActivity.this.sendBroadcast(intent);
			}else{
				AlbumPhotoListActivity.this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
			}

			return null;
		}

		protected void onProgressUpdate(String... values) {
			super.onProgressUpdate(values);
			// Uses the activity's own progressDialog field, not the AppPrefs dialog shown in
			// onPreExecute, and does nothing while that field is null.
			if (progressDialog != null)
				progressDialog.setMessage(values[0]
						+ "  Delete Photos/videos... ");
		};

		/**
		 * Hides the AppPrefs progress dialog when it is showing, then rebuilds the grid and
		 * confirms with a toast.
		 */
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			try {
				if (AppPrefs.progressDialog != null
						&& AppPrefs.progressDialog.isShowing())
					prefs.hideProgress();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			// photoList has already lost the deleted items that were in the stored list, so the
			// rebuilt grid leaves them out.
			initViews();

			Toast.makeText(
					getApplicationContext(),
					"Photos/videos deleted",
					Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * Drops hidden items from displayList and photoList by path without rebuilding the adapter,
	 * then clears the adapter's selection, redraws and refreshes the menu. Any exception is
	 * swallowed, leaving the lists as far as removal got.
	 */
	public void removeFromList(ArrayList<PhotoData> selected)
	{

		try {
			if (selected != null && selected.size() > 0) {

				for (int i = 0; i < selected.size(); i++) {
					PhotoData data = new PhotoData();
					data.setImagePath(selected.get(i).getImagePath());
					if (displayList.contains(data)) {
						int pos = displayList.indexOf(data);
						displayList.remove(pos);
					}
					// List.remove with the probe removes the first match and does nothing when
					// there is none, so this line needs no contains check.
					photoList.remove(data);
				}
				adapter.clearSelection();
				adapter.notifyDataSetChanged();
				invalidateOptionsMenu();

			}
		} catch (Exception ex) {
		}
	}

}
