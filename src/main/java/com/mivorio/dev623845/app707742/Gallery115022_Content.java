/*
 * Shows a swipeable full-screen gallery of images bundled as app assets, with file names, titles
 * and captions taken from parallel string-array resources. The pager adapter builds one
 * PhotoViewerFragment per page and keeps weak references to them by position, so the shared
 * caption setting can be pushed to live fragments when it is toggled or a page changes. A
 * wallpaper request first passes a storage-permission check. It then copies the asset into a
 * public Pictures subfolder, makes sure the media store has a row for it, and opens an ATTACH_DATA
 * chooser, falling back to WallpaperManager when no activity handles it. Sharing copies the asset
 * into app-private storage and sends it through a FileProvider Uri. Caption visibility survives
 * recreation through the "CaptionState" key in the saved instance state.
 */
package com.mivorio.dev623845.app707742;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery115022_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
    /**
     * Shared by every instance of this activity; it is only consulted by isOptionEnabled, with the
     * key "none".
     */
    private static MivorioActivity.SettingsHelper settingsHelper = new MivorioActivity.SettingsHelper();

    PhotoViewPager viewPager;
    int pendingIndex = -1;
    PhotoPagerAdapter pagerAdapter;
    /**
     * Never changed in this class, so onCreate always honours the "index_position" extra of the
     * launching intent.
     */
    private boolean restorePosition = true;
    /**
     * Evaluated once per instance. It decides whether the wallpaper entries appear in both menus
     * and whether setAsWallpaper does anything.
     */
    private boolean wallpaperAllowed = !DeviceCheck.isLimitedDevice();
    private boolean shareAllowed = true;
    private boolean captionsAllowed = true;
    /**
     * Created with the activity, registered in onCreate and unregistered in onDestroy, so it
     * listens only while the activity exists.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
    /**
     * Set to true just before a direct WallpaperManager.setStream call, and cleared by the
     * receiver or by a failed set. The success toast therefore never appears for the chooser path.
     */
    private boolean wallpaperPending = false;
    /**
     * Field initializers run top to bottom, so captionsAllowed is already true when this copies
     * it; onCreate later overwrites it anyway.
     */
    private boolean captionsVisible = this.captionsAllowed;
    private SettingsStore settings = null;

    private Uri exportPhoto(int position, boolean asWallpaper) {

        String photoPath = getPhotoPath(position);  //fetch the internal file path
        if (photoPath == "") {
            return null;    //we have no path
        }

        Uri uriPath = Uri.parse(photoPath);     //parse the asset path into a Uri
        if (uriPath == null) {
            return null;
        }
        String filename = uriPath.getLastPathSegment();
        // The extension keeps its dot, e.g. "cat.png" gives ".png".
        String extension = filename.substring(filename.lastIndexOf("."));
        String destPathString = null;
        // Example: "cat.png" with asWallpaper true becomes base "wallpaper" plus ".png".
        // uniqueFileUri then turns that into wallpaper.png, or wallpaper1.png if that file already
        // exists.
        if (asWallpaper) {   // wallpaper exports always use the base name "wallpaper"
            if (filename == null || "".equals(filename)) {
                filename = "wallpaper";
                extension = ".jpg";
            } else {
                extension = filename.substring(filename.lastIndexOf("."));
                filename = "wallpaper";
            }
        } else if (filename == null || "".equals(filename)) {
            filename = "image";
            extension = ".jpg";
        }

        File dir;
        // From API level 8 the public Pictures directory comes from the platform; older levels
        // build the same path by hand under the external storage root.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Scary Wallpapers");
        } else {
            dir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Scary Wallpapers");
        }

        if (!dir.exists()) {
            dir.mkdirs();
        }
        String path = dir.getAbsolutePath();
        if (path != null) {
            destPathString = uniqueFileUri(path, filename, extension);
        }
        Uri destUri = null;
        File destFile = null;
        if (destPathString != null) {
            destUri = Uri.parse(destPathString);
            if (destUri != null) {
                destFile = new File(destUri.getPath());
            }
        }

        if (destFile != null) {
            try {
                copyAssetToFile(getResources().getAssets().openFd(photoPath), destFile);
                // The scan request only tells the media store about the new file. setAsWallpaper
                // does not rely on it and inserts a row itself when its query finds none.
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, destUri));
                return destUri;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Reached when there is no destination or the copy threw, so the Uri is returned whether
        // or not the file was written.
        return destUri;
    }

    // Appends a counter to the file name until no file with that name exists
    private static String uniqueFileUri(final String dirpath,
                                        final String filename,
                                        final String extension) {
        String adjustedFilename = filename + extension;
        File file = new File(dirpath, adjustedFilename);
        int addend = 0;

        // The counter is added directly before the extension with no separator. Example: if
        // wallpaper.jpg and wallpaper1.jpg exist, the loop stops at wallpaper2.jpg.
        while (file.exists()) {
            adjustedFilename = filename + ++addend + extension;
            file = new File(dirpath, adjustedFilename);
        }
        return "file://" + dirpath + File.separator + adjustedFilename;
    }

    /**
     * instantiateItem hands back the page's existing fragment or creates one, and as a side effect
     * refreshes its weak reference. Out-of-range positions are ignored, which covers position + 1
     * on the last page.
     */
    private void updateFragmentCaptions(int position, boolean visibility, boolean animate) {
        if (position >= 0 && position < pagerAdapter.getCount()) {
            PhotoViewerFragment fragment = (PhotoViewerFragment) pagerAdapter.instantiateItem(viewPager, position);
            if (fragment != null) {
                fragment.setCaptionVisible(visibility, animate);
            }
        }
    }

    /**
     * Streams the asset to the file through an 8 KB buffer. Any IOException is printed and
     * rethrown to the caller, after the finally block has tried to close both streams.
     */
    private static void copyAssetToFile(AssetFileDescriptor asset, File file) throws IOException {
        InputStream inStream = null;
        OutputStream outStream = null;
        try {
            byte[] buffer = new byte[8192];
            inStream = new BufferedInputStream(asset.createInputStream());
            outStream = new BufferedOutputStream(new FileOutputStream(file));
            while (true) {
                // read returns -1 only at end of stream, which is the sole exit from the loop.
                int iRead = inStream.read(buffer);
                if (iRead == -1) {
                    break;
                }
                outStream.write(buffer, 0, iRead);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (inStream != null) {
                    inStream.close();
                }
                if (outStream != null) {
                    outStream.close();
                }
            } catch (IOException e2) {
                e2.printStackTrace();
                throw e2;
            }
        }
    }

    /**
     * Returns null when sharing is off, the page has no path, or anything in the copy throws.
     * Otherwise the asset is copied into getFilesDir() as "<current millis><extension>", so each
     * share creates a new file.
     */
    private Intent createShareIntent(int photoIndex) {
        if (!shareAllowed) {
            return null;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        String photoPath = getPhotoPath(photoIndex);
        if (photoPath != "") {
            String fileExtension = photoPath.substring(photoPath.lastIndexOf("."));
            String fileName = System.currentTimeMillis() + fileExtension;
            File myFile = new File(getFilesDir(), fileName);
            byte[] buffer;
            int read;
            int capacity = 1024;
            try (InputStream is = getAssets().open(photoPath);
                 FileOutputStream fos = new FileOutputStream(myFile)) {
                buffer = new byte[capacity];
                while (true) {
                    // Unlike copyAssetToFile, a read of 0 also ends the copy here.
                    read = is.read(buffer, 0, capacity);
                    if (read <= 0) {
                        break;
                    }
                    fos.write(buffer, 0, read);
                }
                // The authority is the package name plus ".provider"; the read-grant flag lets the
                // receiving app open this content Uri.
                Uri safeUri = FileProviderWrapper.getUriForFile(getApplicationContext(), getPackageName() + ".provider", myFile);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.putExtra(Intent.EXTRA_STREAM, safeUri);
                return intent;
            } catch (Exception ex) {
                return null;
            }
        }
        return null;
    }

    /**
     * Wraps the send intent in a chooser titled with share_using; a null from createShareIntent is
     * passed through unchanged.
     */
    private Intent createShareChooser(int photoIndex) {
        if (!shareAllowed) {
            return null;
        }
        Intent intent = createShareIntent(photoIndex);
        if (intent != null) {
            return Intent.createChooser(intent, getString(R.string.share_using));
        }
        return null;
    }

    /**
     * Reads the file-name array again on every call. Callers treat the returned empty string as
     * "no photo here", and it is given for out-of-range positions.
     */
    private String getPhotoPath(int position) {
        Resources resources = getResources();
        String[] photoFilenames = resources.getStringArray(R.array.Gallery115022_photo_files);
        if (position < 0 || position >= photoFilenames.length || "".equals(photoFilenames[position])) {
            return "";
        } else {
            return "Gallery115022/gallery_707742_623845_115022/" + photoFilenames[position];
        }
    }

    /**
     * Two routes lead here: directly from ensureStoragePermission when the permission is already
     * held, or later from onRequestPermissionsResult once it is granted. Both use the page current
     * at that moment.
     */
    private void setAsWallpaper(int position) {

        if (!wallpaperAllowed) {
            return;
        }
        // The chooser route runs on API level 9 and up, or when
        // PermissionHelper.isChooserSupported() is true; otherwise the else branch sets the
        // wallpaper directly from the asset stream.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || PermissionHelper.isChooserSupported()) {
            if (wallpaperAllowed) {
                String photoPath = getPhotoPath(position);
                if (photoPath != "") {
                    // wallpaperAllowed is known to be true here, so the exported file is always
                    // named "wallpaper" plus a counter.
                    Uri exportUri = exportPhoto(position, wallpaperAllowed);    //copy the current picture to public storage
                    File exportFile = new File(exportUri.getPath());
                    String filePath = exportFile.getAbsolutePath();
                    String[] imageStoreColumns = new String[]{MediaStore.Images.Media._ID};
                    // Looks up an existing media-store row whose _data column equals the exported
                    // file's absolute path.
                    Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imageStoreColumns, MediaStore.Images.Media.DATA + "=? ", new String[]{filePath}, null);
                    Uri dataUri = null;
                    // When no row is found, one is inserted for the file, provided the export
                    // actually produced it.
                    if (cursor == null || !cursor.moveToFirst()) {
                        if (exportFile.exists()) {
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.DATA, filePath);
                            dataUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        }
                    } else {
                        int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                        // The row id is appended to the images content Uri, e.g. id 42 gives
                        // EXTERNAL_CONTENT_URI + "/42".
                        dataUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                    }
                    if (cursor != null) {
                        cursor.close();
                    }
                    if (dataUri != null) {
                        // ATTACH_DATA with the content Uri lets the user choose which app applies
                        // the image; read and write grants go with it.
                        Intent wallpaperIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                        wallpaperIntent.setDataAndType(dataUri, "image/*");
                        wallpaperIntent.putExtra("mimeType", "image/*");
                        wallpaperIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        Intent intent = Intent.createChooser(wallpaperIntent, getString(R.string.set_as_chooser_title));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        try {
                            startActivity(intent);
                            return;
                        } catch (ActivityNotFoundException e) {
                            // On a restricted device the notice is shown and the direct fallback
                            // is skipped.
                            if (PermissionHelper.isRestricted()) {
                                PermissionHelper.showRestrictionNotice(this);
                                return;
                            }
                            // No activity can handle the chooser: set the wallpaper directly
                            try {
                                if (photoPath != "") {
                                    try {
                                        // The flag must be set before setStream so the
                                        // WALLPAPER_CHANGED broadcast the receiver waits for
                                        // triggers the success toast; an IOException clears it and
                                        // shows the failure toast instead.
                                        wallpaperPending = true;
                                        InputStream assetIs = getResources().getAssets().open(photoPath);
                                        WallpaperManager manager = WallpaperManager.getInstance(this);
                                        try {
                                            manager.setStream(assetIs);
                                        } finally {
                                            assetIs.close();
                                        }
                                    } catch (IOException e2) {
                                        wallpaperPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch (NullPointerException e3) {
                                return;
                            }
                        }
                    }
                }


            }
        } else {
            String photoPath = getPhotoPath(position);
            if (photoPath != "") {
                try {
                    wallpaperPending = true;
                    InputStream assetIs = getResources().getAssets().open(photoPath);
                    WallpaperManager manager = WallpaperManager.getInstance(this);
                    try {
                        manager.setStream(assetIs);
                    } finally {
                        assetIs.close();
                    }
                } catch (IOException e2) {
                    wallpaperPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Always 2 after ensureStoragePermission runs, matching the literal 2 handled in
     * onRequestPermissionsResult.
     */
    private int permissionRequestCode;

    /**
     * When the permission is already granted, the wallpaper is set right away. Otherwise either a
     * rationale dialog or a direct request is shown, and the flow continues in
     * onRequestPermissionsResult.
     */
    private void ensureStoragePermission() {
        permissionRequestCode = 2;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                String message = getString(R.string.file_save_permission_request);
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        // Any button other than the positive one closes the dialog without
                        // requesting, and nothing further happens.
                        if (which != DialogInterface.BUTTON_POSITIVE) {
                            return;
                        }
                        ActivityCompat.requestPermissions(Gallery115022_Content.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                    }
                };
                new AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, listener)
                        .setNegativeButton(android.R.string.cancel, listener).create().show();
                return;
            }
            // Uses the same code 2 as the dialog path, so both land in case 2 of
            // onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
            return;
        }
        setAsWallpaper(viewPager.getCurrentItem());
    }

    @Override
    public final void onPageScrollStateChanged(int position) {
    }

    /**
     * Applies the current caption setting to the page at position and to the following one,
     * without the animate flag.
     */
    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        updateFragmentCaptions(position, captionsVisible, false);
        updateFragmentCaptions(position + 1, captionsVisible, false);
    }

    @Override
    protected final boolean isDetailActivity() {
        return true;
    }

    /**
     * Clears the pager's pendingSelection and applies the current caption setting to the page at
     * position.
     */
    @Override
    public final void onPageSelected(int position) {
        viewPager.pendingSelection = null;
        updateFragmentCaptions(position, captionsVisible, false);
    }

    @Override
    public final String[] getActivityClasses() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final String getActivityType() {
        return "Photo";
    }

    @Override
    protected final String getActivityTitle() {
        return getString(R.string.Gallery115022_activity_title);
    }

    @Override
    protected final boolean isOptionEnabled() {
        return settingsHelper.isEnabled(this, "none");
    }

    @Override
    protected final void setContentLayout() {
        setContentView(R.layout.photo_main);
    }

    /**
     * Maps the two unpinned detail styles to their pinned counterparts and leaves every other
     * style unchanged.
     */
    @Override
    protected final int getThemeStyle() {
        int styleOverride = super.getThemeStyle();
        if (styleOverride == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            return R.style.DetailOverrides_PinnedWithBackgroundImage;
        }
        return styleOverride == R.style.DetailOverrides_UnpinnedNoImage ? R.style.DetailOverrides_PinnedNoImage : styleOverride;
    }

    @Override
    public final void reloadAds() {
        super.reloadAds();
        // Reloads the content-sized banner into contentAdLayout after the base class has reloaded
        // its own ads.
        AdBanner.load(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdConfig.Size.CONTENT);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Group ids match those added in onCreateContextMenu: 1 is wallpaper and 3 is share. Group 2
     * is consumed without doing anything.
     */
    @Override
    public boolean onContextItemSelected(MenuItem menuItem) {

        int currentItem = viewPager.getCurrentItem();
        if (currentItem != -1) {
            Intent intent;
            switch (menuItem.getGroupId()) {
                case 1:
                    if (wallpaperAllowed) {
                        ensureStoragePermission();
                    }
                    return true;
                case 2:
                    return true;
                case 3:
                    if (shareAllowed) {
                        intent = createShareChooser(currentItem);
                        if (intent != null) {
                            startActivity(intent);
                        }
                    }
                    return true;
                default:
                    return super.onContextItemSelected(menuItem);
            }
        }
        return super.onContextItemSelected(menuItem);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        initActivity();
        // After recreation the saved caption state wins, defaulting to true; a fresh start uses
        // captionsAllowed.
        if (bundle != null) {
            captionsVisible = bundle.getBoolean("CaptionState", true);
        } else {
            captionsVisible = captionsAllowed;
        }
        // Must be assigned before setAdapter, because getItem reads this field when the first
        // fragments are built.
        settings = SettingsStore.getInstance(this);
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, intentFilter);
        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        viewPager = (PhotoViewPager) findViewById(R.id.pager);
        // The 16 dp margin is converted to pixels for the screen, e.g. 32 px at density 2.0.
        viewPager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()));    //margin
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(this);
        if (restorePosition) {
            Bundle extras = getIntent().getExtras();
            int index = -1;
            if (extras != null) {
                // -1 means no position was passed, so the pager stays on its first page;
                // setCurrentItem with false jumps there without animation.
                index = extras.getInt("index_position", -1);
            }
            if (index != -1) {
                viewPager.setCurrentItem(index, false);
            }
        }
        AdBanner.load(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdConfig.Size.CONTENT);
    }

    @Override
    public void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
        super.onCreateContextMenu(contextMenu, view, contextMenuInfo);
        contextMenu.setHeaderTitle(R.string.photo_context_menu_title);
        if (wallpaperAllowed) {
            // The group ids 1 and 3 are what onContextItemSelected switches on.
            contextMenu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if (shareAllowed) {
            contextMenu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuItem item;
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);

        if (menu != null) {
            if (!captionsAllowed) {
                menu.removeItem(R.id.captions);
            }
            if (!wallpaperAllowed) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }

        // The share item is added in code rather than inflated, and is always shown as an action
        // with the share icon.
        if (shareAllowed) {
            item = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if (item != null) {
                item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                item.setIcon(R.drawable.ic_share_black_24dp);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.captions:
                // The current page gets the animate flag set to true. Other live pages are reached
                // through the adapter's weak references with the flag false. Pages not created yet
                // pick up the new value in getItem.
                captionsVisible = !captionsVisible;
                int currentItem = viewPager.getCurrentItem();
                updateFragmentCaptions(currentItem, captionsVisible, true);
                for (int i = 0; i < pagerAdapter.getCount(); i++) {
                    WeakReference<Fragment> weakRef = pagerAdapter.fragmentRefs.get(i);
                    PhotoViewerFragment fragment = (PhotoViewerFragment) (weakRef != null ? weakRef.get() : null);
                    // Skips the current page, already updated above, and references whose fragment
                    // has been cleared or collected.
                    if (!(i == currentItem || fragment == null)) {
                        fragment.setCaptionVisible(captionsVisible, false);
                    }
                }
                return true;
            case R.id.set_as_wallpaper:
                // No wallpaperAllowed check is needed here, because onCreateOptionsMenu removes
                // this item when it is false.
                ensureStoragePermission();
                return true;
            case R.id.share:
                Intent chooser = createShareChooser(viewPager.getCurrentItem());
                if (chooser != null) {
                    startActivity(chooser);
                }
                return true;
            default:
                return super.onOptionsItemSelected(menuItem);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 2:
                // A denial or an empty result does nothing.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsWallpaper(viewPager.getCurrentItem());
                    return;
                }
                return;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                return;
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle bundle) {
        // The same key is also read in onCreate, so both restore paths agree.
        if (bundle != null) {
            captionsVisible = bundle.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(bundle);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        if (bundle != null) {
            // Saved under "CaptionState", the key read back in onCreate and
            // onRestoreInstanceState.
            bundle.putBoolean("CaptionState", captionsVisible);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }


    private final class WallpaperChangeReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            // Only reacts while a direct set is pending, so wallpaper changes at other times
            // produce no toast.
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Keyed by page position. Weak references keep the map from holding destroyed fragments
         * alive, while still letting the caption toggle reach fragments that are live.
         */
        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<>();

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            // Only the referent is cleared; the map entry stays until instantiateItem replaces it
            // for that position.
            WeakReference<Fragment> fragmentRef = fragmentRefs.get(position);
            if (fragmentRef != null) {
                fragmentRef.clear();
            }
        }

        @Override
        public final int getCount() {
            // The page count is the number of file names; getItem indexes the title and caption
            // arrays by the same position, so they need at least as many entries.
            return getResources().getStringArray(R.array.Gallery115022_photo_files).length;
        }

        @Override
        public final Fragment getItem(int position) {
            Resources res = getResources();
            if (res != null) {
                String[] fileNames = res.getStringArray(R.array.Gallery115022_photo_files);
                String[] photoTitles = res.getStringArray(R.array.Gallery115022_photo_titles);
                String[] photoCaptions = res.getStringArray(R.array.Gallery115022_photo_captions);

                if (fileNames != null && photoTitles != null && photoCaptions != null) {
                    // Uses the same asset folder prefix as getPhotoPath, so the fragment and the
                    // export and share paths read the same file.
                    String photoPath = "Gallery115022/gallery_707742_623845_115022/" + fileNames[position];
                    String photoTitle = photoTitles[position];
                    String photoCaption = photoCaptions[position];
                    // The fragment receives the activity's caption state as it is at creation
                    // time; later changes reach it only through setCaptionVisible.
                    return PhotoViewerFragment.newInstance(photoPath, photoTitle, photoCaption, captionsVisible, settings);
                }
            }
            // Returned only when resources or one of the arrays is unavailable.
            return null;
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            // The superclass returns the already-existing fragment for the position or creates one
            // through getItem; the old weak reference is cleared and replaced either way.
            Object object = super.instantiateItem(container, position);
            if (object != null) {
                PhotoViewerFragment fragment = (PhotoViewerFragment) object;
                WeakReference<Fragment> weakRef = fragmentRefs.get(position);
                if (weakRef != null) {
                    weakRef.clear();
                }
                fragmentRefs.put(position, new WeakReference<Fragment>(fragment));
            }
            return object;
        }
    }
}
