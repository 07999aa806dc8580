/*
 * Shows a grid of photo thumbnails read from the app's assets and lets the user open a photo, set
 * it as wallpaper or share it. onCreate sizes square cells from the display and hands them to
 * PhotoAdapter. Its holders report taps through PhotoClickListener and build a context menu in
 * which the group id names the action and the item id carries the adapter position.
 * onContextItemSelected sends wallpaper picks through a storage-permission check, keeping the
 * position in selectedPosition so onRequestPermissionsResult can resume. setAsWallpaper then
 * copies the asset to public Pictures storage via exportPhoto and offers it to a chooser, while a
 * receiver registered in onCreate and removed in onDestroy reports when a directly written
 * wallpaper takes effect.
 */
package com.mivorio.dev623845.app707742;

import android.Manifest;
import android.app.WallpaperManager;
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
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery115022 extends MivorioActivity implements PhotoClickListener {

    /**
     * Shared by every instance of this activity and read only by isOptionEnabled.
     */
    private static MivorioActivity.SettingsHelper settingsHelper = new MivorioActivity.SettingsHelper();
	
    /**
     * Computed once when the class loads. It is static so the static nested PhotoViewHolder can
     * read it, and it gates both the wallpaper menu item and every branch of setAsWallpaper.
     */
    private static boolean wallpaperAllowed = !DeviceCheck.isLimitedDevice();
    /**
     * True as shown, so holders register a context menu and add the share item.
     */
    private static boolean shareAllowed = true;

    /**
     * -1 means no theme has been looked up yet; onCreate fetches one only in that case.
     */
    int themeId = -1;
    private int lastIndex = -1;

    /**
     * Set to 2 before a wallpaper permission request; onRequestPermissionsResult matches case 2
     * against it.
     */
    int requestCode;

    /**
     * Set just before a direct WallpaperManager write and cleared on failure or when the
     * wallpaper-changed broadcast arrives, so the receiver shows the success toast only while a
     * write started here is pending.
     */
    private boolean wallpaperPending = false;

    /**
     * Registered in onCreate and unregistered in onDestroy. It is final so both calls receive the
     * same object, which unregisterReceiver requires.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();

    protected RecyclerView recyclerView;

    protected RecyclerView.LayoutManager layoutManager;

    PhotoAdapter photoAdapter;

    /**
     * Edge in pixels of each square thumbnail, computed in onCreate and passed to the adapter.
     */
    private int columnWidth = 0;

    /**
     * Adapter position remembered while a permission request interrupts the wallpaper action.
     */
    private int selectedPosition;

    /**
     * Number of grid columns, derived from the display width in onCreate.
     */
    private int spanCount = 0;

    // 0 = list, 1 = grid
    private int layoutMode = 1;

    /**
     * Binds file names from a string array to square thumbnail cells. ImageCache either returns a
     * cached drawable at once or is handed an ImageLoadCallback for the view.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {

        /**
         * Thumbnail list. The same position also indexes the photo-files array read by
         * getPhotoPath, so entries in the two arrays correspond by index.
         */
        int photoFilesArray = R.array.Gallery115022_photo_index_files;


        String[] fileNames;

        Resources resources;

        private ImageCache imageCache = null;

        private final LayoutInflater inflater;

        /**
         * Pixel edge applied to every holder's ImageView as both width and height.
         */
        private int thumbnailSize;

        private PhotoClickListener listener;

        public PhotoAdapter(Context context, int thumbnailSize, PhotoClickListener photoClickListener) {
            super();

            this.inflater = LayoutInflater.from(context);
            imageCache = ImageCache.getInstance(context);

            resources = context.getResources();
            // Read once here; getItemCount returns its length, so the item count is fixed for the
            // adapter's life.
            fileNames = resources.getStringArray(photoFilesArray);

            this.thumbnailSize = thumbnailSize;
            this.listener = photoClickListener;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with attachToRoot false because RecyclerView attaches item views itself.
            final View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
            return new PhotoViewHolder(itemView, thumbnailSize, listener);

        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            PhotoViewHolder photoViewHolder = (PhotoViewHolder) holder;
            // A holder without a thumbnail view is left unbound.
            if (photoViewHolder == null)
                return;

            if (photoViewHolder.thumbnail == null)
                return;


            // Path is relative to the assets folder; for example, a.jpg becomes
            // Gallery115022/gallery_707742_623845_115022/a.jpg.
            String item = "Gallery115022/gallery_707742_623845_115022/" + fileNames[position];

            final ImageLoadCallback callback = new ImageLoadCallback(photoViewHolder.thumbnail, item);

            // Tags the view with the path it was asked to show, before the cache lookup can
            // complete.
            photoViewHolder.thumbnail.setTag(item);

            final BitmapDrawable cachedImage = imageCache.loadDrawable(item, callback);

            // A non-null return is an immediate cache hit: the drawable is shown now and the tag
            // is cleared. On null the tag stays and the callback holds the view and path.
            if (cachedImage != null) {
                photoViewHolder.thumbnail.setImageDrawable(cachedImage);
                photoViewHolder.thumbnail.setTag(null);
            }



        }

        @Override
        public int getItemCount() {
            return fileNames.length;
        }

        /**
         * One recycled cell: forwards taps to the listener and builds the long-press menu for its
         * current position.
         */
        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
                View.OnCreateContextMenuListener {
            ImageView thumbnail = null;
            private PhotoClickListener clickListener;

            public PhotoViewHolder(final View theView, final int thumbnailSize, final PhotoClickListener clickListener) {
                super(theView);
                this.clickListener = clickListener;
                theView.setOnClickListener(this);
                // The long-press menu is wired only when at least one of its actions is enabled.
                if (wallpaperAllowed || shareAllowed) {
                    theView.setOnCreateContextMenuListener(this);
                }

                this.thumbnail = (ImageView) theView.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // Forces each cell to a square of thumbnailSize on each side.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
                }
            }

            @Override
            public void onClick(final View v) {
                if(clickListener != null) {
                    // getAdapterPosition can return RecyclerView.NO_POSITION (-1) while the
                    // adapter updates; the listener receives that value unchanged.
                    final int position = getAdapterPosition();
                    clickListener.onPhotoClick(position);
                }
            }

            @Override
            public void onCreateContextMenu(final ContextMenu menu, final View view, final ContextMenu.ContextMenuInfo menuInfo) {
                // The position becomes each item's id and the group id names the action (1 for
                // wallpaper, 3 for share), which onContextItemSelected decodes.
                final int position = getAdapterPosition();

                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperAllowed) {
                    int wallpaperGroupId = 1;
                    menu.add(wallpaperGroupId, position, 0, R.string.photo_context_menu_wallpaper);
                }
                if (shareAllowed) {
                    int shareGroupId = 3;
                    menu.add(shareGroupId, position, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }


    private Uri exportPhoto(final int position, final boolean asWallpaper) {
        final String assetPath = getPhotoPath(position);

        // getPhotoPath returns this very literal when the array entry is empty, so the reference
        // comparison matches it.
        if (assetPath == "") {
            return null;
        }

        Uri assetUri = Uri.parse(assetPath);

        if (assetUri == null) {
            return null;
        }

        // The last segment is the bare file name; rawExtension keeps the dot, so sunset.png gives
        // .png.
        String filename = assetUri.getLastPathSegment();

        String rawExtension = filename.substring(filename.lastIndexOf("."));

        File photoDirectory = null;
        String prefix = "image";
        String postfix = ".jpg";
        // Wallpaper copies use the prefix wallpaper plus the source extension, and other exports
        // use the source file name as prefix. The .jpg fallbacks apply only when the name is
        // empty.
        if (asWallpaper) {
            if (filename != null && !"".equals(filename)) {
                prefix = "wallpaper";
                postfix = rawExtension;
            } else {
                prefix = "wallpaper";
                postfix = ".jpg";
            }
        } else {
            if (filename != null && !"".equals(filename)) {
                prefix = filename;
                postfix = rawExtension;
            } else {
                prefix = "image";
                postfix = ".jpg";
            }
        }
        // From API 8 the public Pictures directory is queried; earlier versions build the same
        // layout by hand under the external storage root.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            photoDirectory = new File(Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_PICTURES), File.separator + "Scary Wallpapers");
        } else {
            photoDirectory = new File(Environment.getExternalStorageDirectory() + File.separator +
                    "Pictures" + File.separator + "Scary Wallpapers");
        }

        // Creates the folder and any missing parents on first export.
        if(!photoDirectory.exists()) {
            photoDirectory.mkdirs();
        }

        String destinationFolderName = photoDirectory.getAbsolutePath();

        String uriString = null;
        if (destinationFolderName != null) {
            // Picks a free name in the folder so an existing file is not overwritten.
            uriString = uniqueFileUri(destinationFolderName, prefix, postfix);
        }

        File destinationFile = null;
        Uri destinationFileUri = null;
        if (uriString != null) {
            destinationFileUri = Uri.parse(uriString);
            if (destinationFileUri != null) {
                destinationFile = new File(destinationFileUri.getPath());
            }
        }
        if (destinationFile != null) {
            try {
                // openFd works only on assets stored uncompressed in the package; a compressed one
                // throws an IOException, which is caught below.
                AssetFileDescriptor assetFileDescriptor = this.getResources().getAssets().
                        openFd(assetPath);

                copyAssetToFile(assetFileDescriptor, destinationFile);

                // Asks the media scanner to index the new file so gallery apps and MediaStore
                // queries can find it.
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, destinationFileUri));

            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return destinationFileUri;
    }

    private static String uniqueFileUri(String folderName, String prefix, String postfix) {
        String filename = prefix + postfix;

        File existenceTestFile = new File(folderName, filename);

        int fileIndex = 0;
        while(existenceTestFile.exists()) {
            fileIndex++;
            filename = prefix + fileIndex + postfix;
            existenceTestFile = new File(folderName, filename);
        }

        return "file://" + folderName + File.separator + filename;
    }

    /**
     * Streams the descriptor's bytes into the file through buffered streams, logging and
     * rethrowing any IOException after closing both ends.
     */
    private static void copyAssetToFile(AssetFileDescriptor assetFileDescriptor, File file) throws IOException {
        OutputStream output = null;
        InputStream input = null;
        try {
            byte data[] = new byte[8192];
            input = new BufferedInputStream(assetFileDescriptor.createInputStream());
            output = new BufferedOutputStream(new FileOutputStream(file));
            int count;

            // read returns -1 at end of stream. Only count bytes of each 8 KB chunk are written,
            // since the last read is usually shorter.
            while ((count = input.read(data)) != -1){
                output.write(data, 0, count);
            }
        } catch (IOException e){
            e.printStackTrace();
            throw e;
        } finally{
            // Input is closed before output, and closing output flushes its buffered bytes to the
            // file. An IOException from either close is rethrown.
            try {
                if(input != null)
                    input.close();
                if(output != null)
                    output.close();
            } catch (IOException e){
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * position must lie within R.array.Gallery115022_photo_files or the array index throws. The
     * returned path is relative to assets.
     */
    private String getPhotoPath(final int position) {
        String assetPath = "";
        String photoBasePath = "Gallery115022/gallery_707742_623845_115022/";
        final String[] photoFiles = getResources().getStringArray(R.array.Gallery115022_photo_files);
        // An empty entry means no photo here; the callers compare the result with the returned
        // literal.
        if (!"".equals(photoFiles[position])) {
            assetPath = photoBasePath + photoFiles[position];
        }

        return assetPath;
    }

    /**
     * Exports the photo, finds or creates its MediaStore entry and offers it to apps that accept
     * image data. When no app can take it, the asset is written straight to WallpaperManager
     * unless PermissionHelper reports a restriction.
     */
    private void setAsWallpaper(final int position) {
        if (wallpaperAllowed) {
            // The chooser path runs on Gingerbread or later, or when PermissionHelper reports
            // chooser support; otherwise the else branch writes the wallpaper directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || PermissionHelper.isChooserSupported()) {
                if (wallpaperAllowed) {
                    final String assetPath = getPhotoPath(position);
                    if (assetPath == "") {
                        return;
                    }
                    // Passes wallpaperAllowed, which is true inside this branch, so the copy gets
                    // the wallpaper name prefix.
                    final Uri exportedUri = exportPhoto(position, wallpaperAllowed);
                    final File assetFile = new File(exportedUri.getPath());
                    String filePath = assetFile.getAbsolutePath();
                    Uri mediaUri = null;

                    // Looks for the MediaStore row whose DATA column equals the copy's absolute
                    // path, so its content URI is reused instead of a second row being added.
                    Cursor cursor = getContentResolver().query(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            new String[] { MediaStore.Images.Media._ID },
                            MediaStore.Images.Media.DATA + "=? ",
                            new String[] { filePath }, null);

                    if (cursor != null && cursor.moveToFirst()) {
                        // Existing image already in media library
                        int id = cursor.getInt(cursor
                                .getColumnIndex(MediaStore.MediaColumns._ID));
                        // Appends the row id to the images content URI, giving that image's own
                        // content URI.
                        mediaUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + id);

                    } else if (assetFile.exists()) {
                        // Add new image to media library
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.DATA, filePath);
                        // Inserting only DATA registers the file and returns its new content URI,
                        // or null on failure.
                        mediaUri = getContentResolver().insert(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

                    }
                    // Closed after both branches because the id has already been read.
                    if (cursor != null) {
                        cursor.close();
                    }

                    if (mediaUri != null) {
                        // ACTION_ATTACH_DATA with an image type offers apps that can use the
                        // picture, such as wallpaper setters. The grant flags let the chosen app
                        // open the content URI.
                        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                        intent.setDataAndType(mediaUri, "image/*");
                        intent.putExtra("mimeType", "image/*");
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        Intent chooser = Intent.createChooser(intent, this.getString(R.string.set_as_chooser_title));
                        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        try {
                            startActivity(chooser);
                        } catch (android.content.ActivityNotFoundException ex) {
                            // no activity can handle the chooser, so fall back
                            if (PermissionHelper.isRestricted()) {
                                PermissionHelper.showRestrictionNotice(this);
                            } else {
                                // otherwise set the wallpaper directly
                                try {
                                    if (assetPath == "") {
                                        return;
                                    }
                                    // Marked pending before setStream, so the wallpaper-changed
                                    // broadcast that follows the write triggers the success toast.
                                    wallpaperPending = true;
                                    final InputStream inputStream = this.getResources().getAssets()
                                            .open(assetPath);
                                    final WallpaperManager wpm = WallpaperManager
                                            .getInstance(this);
                                    try {
                                        wpm.setStream(inputStream);
                                    } finally {
                                        inputStream.close();
                                    }
                                } catch (IOException io) {
                                    wallpaperPending = false;
                                    Toast.makeText(this, R.string.failed_to_set_wallpaper,
                                            Toast.LENGTH_LONG).show();
                                } catch (NullPointerException ignored) {

                                }
                            }
                        }
                    }
                }
            } else {
                // older Android versions set the wallpaper directly through the wallpaper manager
                final String assetPath = getPhotoPath(position);
                // Older devices without chooser support stream the asset straight into
                // WallpaperManager, and the same pending flag drives the success toast.
                try {
                    if (assetPath == "") {
                        return;
                    }
                    wallpaperPending = true;
                    final InputStream inputStream = this.getResources().getAssets()
                            .open(assetPath);
                    final WallpaperManager wpm = WallpaperManager
                            .getInstance(this);
                    try {
                        wpm.setStream(inputStream);
                    } finally {
                        inputStream.close();
                    }
                } catch (IOException io) {
                    wallpaperPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper,
                            Toast.LENGTH_LONG).show();
                }

            }
        }
    }

    @Override
    public void onPhotoClick(int position) {

        Intent intent;

        Class<?> cls = null;
        try {
            // Resolved by name at runtime; if the class is absent, the tap does nothing.
            cls = Class.forName("com.mivorio.dev623845.app707742.Gallery115022_Content");
            
            intent = new Intent(this, cls);
            // CLEAR_TOP closes any activities above an existing instance of the target in this
            // task.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            // The tapped position travels under the index_position key.
            intent.putExtra("index_position", position);

            IntentLauncher.launch(this, intent);
            
        } catch (ClassNotFoundException e) {
            // nothing to do
        }
    }

    /**
     * Inner class so it can read and reset the activity's wallpaperPending flag. It toasts once
     * per direct write and ignores wallpaper changes made while nothing is pending.
     */
    private final class WallpaperChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully,
                        Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }
    
	@Override
    protected boolean isMainActivity() {
    	return false;
    }

    @Override
    public final String[] getActivityClasses() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

	@Override
	protected String getActivityType() {
		return "Photo Index";
	}

	@Override
	protected String getActivityTitle() {
		return this.getString(R.string.Gallery115022_activity_title);
	}


	@Override
	protected boolean isOptionEnabled() {
		return settingsHelper.isEnabled(this, "none");
	}

	@Override
	protected void setContentLayout() {
		setContentView(R.layout.photo_index_main);
	}

    @Override
    public final void reloadAds() {
        super.reloadAds();
        final LinearLayout contentAdLayout = (LinearLayout)findViewById(R.id.contentAdLayout);
        AdBanner.load(this, contentAdLayout, AdConfig.Size.CONTENT);
    }

	@Override
    public void onBackPressed() {
        super.onBackPressed();
	}

    @Override
    public boolean onContextItemSelected(MenuItem item) {

        // A Context item is selected

        int menuPosition = item.getItemId();

        // Context menu item selection can return -1
		if(menuPosition == -1) {
			// -1 is RecyclerView.NO_POSITION from getAdapterPosition, so there is no photo to act
			// on.
			return super.onContextItemSelected(item);
		}
		
        switch (item.getGroupId()) {
            case 1:
                if (wallpaperAllowed) {
                    // requestCode and selectedPosition carry the pending action across the
                    // asynchronous permission request to onRequestPermissionsResult.
                    requestCode = 2;
                    selectedPosition = menuPosition;
                    if (ContextCompat.checkSelfPermission(this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                            PackageManager.PERMISSION_GRANTED) {

                        // Should we show an explanation?
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                            // Show an explanation to the user *asynchronously* -- don't block
                            // this thread waiting for the user's response! After the user
                            // sees the explanation, try again to request the permission.

                            String message = getString(R.string.file_save_permission_request);
                            // Only OK requests the permission; Cancel closes the dialog and the
                            // wallpaper action is dropped.
                            DialogInterface.OnClickListener permissionListener = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int buttonWhich) {
                                    switch (buttonWhich) {
                                        case DialogInterface.BUTTON_POSITIVE:
                                            // Request the permission
                                            ActivityCompat.requestPermissions(Gallery115022.this,
                                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                    requestCode);
                                            break;
                                        case DialogInterface.BUTTON_NEGATIVE:
                                            // Can't set wallpaper unless user chooses permission
                                            break;
                                    }
                                }
                            };
                            AlertDialog.Builder builder = new AlertDialog.Builder(this);
                            builder.setMessage(message)
                                    .setPositiveButton(android.R.string.ok, permissionListener)
                                    .setNegativeButton(android.R.string.cancel, permissionListener).create().show();

                        } else {

                            // No explanation needed, we can request the permission.

                            ActivityCompat.requestPermissions(this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    requestCode);
                        }
                    } else {
                        // Permission is already available, so code above can execute
                        setAsWallpaper(menuPosition);
                    }
                }
                break;
            // PhotoViewHolder never adds group 2, so it is consumed without action.
            case 2:
                break;
            case 3:
                if (shareAllowed) {
                    Intent shareIntent = null;

                    if (shareAllowed) {
                        shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("image/jpeg");

                        final String assetPath = getPhotoPath(menuPosition);

                        if (assetPath != "") {
                            // Shares a content URI built from the provider authority plus the
                            // asset-relative path, so no file is copied; the receiving app
                            // resolves the URI through that content provider.
                            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev623845.app707742.provider.FileAssetProvider/" + assetPath));

                            shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
                        } else {
                            shareIntent = null;
                        }
                    }

                    if (shareIntent != null) {
                        startActivity(shareIntent);
                    }
                }
                break;
            default:
                    return super.onContextItemSelected(item);
        }
        return true;
    }

    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Registered before the layout is built so direct wallpaper writes are observed until
        // onDestroy.
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, filter);

        if (themeId == -1) {
        	themeId = OptionsMenuHelper.getThemeId(this);
        }
		applyTheme();

        recyclerView = (RecyclerView) findViewById(R.id.recycler);

        if (recyclerView != null) {

            WindowManager window = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            Display display = window.getDefaultDisplay();

            // Starts from a third of the shorter side. For a 1080x1920 display: min(360, 640) =
            // 360, and 1080 / 360 gives 3 columns.
            columnWidth = Math.min(display.getWidth() / 3, display.getHeight() / 3);

            spanCount = display.getWidth() / columnWidth;
            // Rounds the column count up when the width is not an exact multiple. At 1000x800:
            // width 266, 1000 / 266 = 3, and 3 < 3.76 raises it to 4.
            if (spanCount < (double) display.getWidth() / columnWidth) {
                spanCount++;
            }

            // Shrinks the columns so spanCount of them fill the width exactly; in the 1000 px case
            // each becomes 250.
            columnWidth = display.getWidth() / spanCount;

            recyclerView.setHasFixedSize(true);

            switch (layoutMode) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    // The default layoutMode of 1 gives a grid of spanCount columns; the spacing
                    // decoration below is added only in this mode.
                    layoutManager = new GridLayoutManager(this, spanCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }

            recyclerView.setLayoutManager(layoutManager);

            // columnWidth becomes the thumbnail edge, so cells are square and spanCount of them
            // span the display width.
            photoAdapter = new PhotoAdapter(this, columnWidth, this);

            if (layoutMode == 1) {
                recyclerView.addItemDecoration(new SpacingDecoration(this, 4.0f));
            }

            recyclerView.setAdapter(photoAdapter);

        }

        final LinearLayout contentAdLayout = (LinearLayout)findViewById(R.id.contentAdLayout);
        AdBanner.load(this, contentAdLayout, AdConfig.Size.CONTENT);

    }

	@Override
	public boolean onCreateOptionsMenu(android.view.Menu menu) {
        return super.onCreateOptionsMenu(menu);
	}

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate so the receiver does not outlive the activity.
        unregisterReceiver(wallpaperReceiver);
    }

	@Override
	public boolean onOptionsItemSelected(android.view.MenuItem item) {

        return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Case 2 matches the code set in onContextItemSelected. On a grant, the remembered
        // selectedPosition resumes the wallpaper action; a denial or a cancelled request, which
        // gives empty results, does nothing.
        switch (requestCode) {
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsWallpaper(selectedPosition);
                }
                return;
            }
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

}
