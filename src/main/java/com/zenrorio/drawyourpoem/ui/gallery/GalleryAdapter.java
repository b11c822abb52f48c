/*
 * Backs a list of saved picture files, showing for each row a thumbnail loaded in the background,
 * the file's last-modified time, a name derived from the file name, and action buttons. Button and
 * image clicks go through ActionClickListener back into this adapter's onXxx methods, which
 * forward to the GalleryInterface listener by position; removal asks for confirmation first.
 * Thumbnails are shared through an in-memory LRU cache sized from the heap limit. BitmapLoadTask
 * calls back through the BitmapLoadInterface methods to get the target size, read and fill the
 * cache and resolve paths to files.
 */
package com.zenrorio.drawyourpoem.ui.gallery;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.util.LruCache;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrorio.drawyourpoem.R;
import com.zenrorio.drawyourpoem.data.Sources;
import com.zenrorio.drawyourpoem.data.Sources.Source;
import com.zenrorio.drawyourpoem.ui.gallery.listeners.ActionClickListener;
import com.zenrorio.drawyourpoem.ui.gallery.listeners.Operation;
import com.zenrorio.drawyourpoem.util.AlertUtils;
import com.zenrorio.drawyourpoem.util.imageload.AsyncDrawable;
import com.zenrorio.drawyourpoem.util.imageload.BitmapLoadTask;

import java.io.File;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class GalleryAdapter extends BaseAdapter implements BitmapLoadTask.BitmapLoadInterface {
    /**
     * Holds the row's child views so a recycled row skips the findViewById lookups; one instance
     * is stored as the row's tag.
     */
    public class ItemHolder {
        public ImageView imageView;
        public TextView textViewDate;
        public ImageButton shareButton;
        public ImageButton paintButton;
        public ImageButton saveButton;
        public ImageButton removeButton;
        public TextView nameView;

        public ItemHolder(View rowView) {
            imageView = (ImageView) rowView.findViewById(R.id.adapter_gallery_picture);
            textViewDate = (TextView) rowView.findViewById(R.id.adapter_gallery_date);
            shareButton = (ImageButton) rowView.findViewById(R.id.adapter_gallery_buttonShare);
            paintButton = (ImageButton) rowView.findViewById(R.id.adapter_gallery_buttonPaint);
            saveButton = (ImageButton) rowView.findViewById(R.id.adapter_gallery_buttonSave);
            removeButton = (ImageButton) rowView.findViewById(R.id.adapter_gallery_buttonRemove);
            nameView = (TextView) rowView.findViewById(R.id.adapter_gallery_name);
        }
    }

    private Context context;
    private List<File> files;
    private GalleryInterface listener;
    /**
     * Target thumbnail size passed to the loader through getRequiredSize.
     */
    private int reqWidth;
    private int reqHeight;
    private Format dateFormat;
    private LruCache<String, Bitmap> bitmapCache;
    private Sources sources;

    public GalleryAdapter(Sources sources, List<File> files, GalleryInterface listener, Context context){
        this.context = context;
        this.listener=listener;
        this.files = files;
        this.sources = sources;

        dateFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.ROOT);

        // The context must be an Activity, otherwise this cast throws ClassCastException.
        Display display =( (Activity)context).getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        // Width is a third of 90% of the display width and height keeps a 4:3 ratio, e.g. 1080 px
        // gives 1080*0.9/3 = 324 wide and 324/4*3 = 243 high.
        reqWidth = (int) (size.x *0.9 /3);
        reqHeight = (int) (reqWidth / 4f * 3f);

        // Heap limit in kilobytes, with an eighth given to the cache, e.g. a 256 MB limit is
        // 262144 KB and yields a 32768 KB cache.
        final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        final int cacheSize = maxMemory / 8;
        bitmapCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // Entries are measured in kilobytes so they share units with cacheSize.
                return bitmap.getByteCount() / 1024;
            }
        };
    }

    @Override
    public int getCount() {
        return files.size();
    }

    @Override
    public File getItem(int position) {
        return files.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        ItemHolder holder;
        // reuse views
        if (rowView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            rowView = inflater.inflate(R.layout.adapter_gallery, parent, false);

            // configure view holder
            holder = new ItemHolder(rowView);
            rowView.setTag(holder);
        } else {
            // A recycled row already carries the holder set when it was first inflated.
            holder = (ItemHolder) rowView.getTag();
        }

        // fill data
        File item = getItem(position);
        // Starts the image load before the text is set; the load runs asynchronously and lands in
        // the holder's image view.
        loadBitmap(item.getAbsolutePath(), holder.imageView);


        holder.textViewDate.setText(dateFormat.format(item.lastModified()));
        Source source = decodeSource(item);
        if (source != null) holder.nameView.setText(source.getName(context));

        // Listeners are rebuilt on every bind because a recycled row now stands for a different
        // position.
        holder.imageView.setOnClickListener(new ActionClickListener(Operation.PREVIEW, position, this));
        holder.shareButton.setOnClickListener(new ActionClickListener(Operation.SHARE, position, this));
        holder.paintButton.setOnClickListener(new ActionClickListener(Operation.OPEN, position, this));
        holder.saveButton.setOnClickListener(new ActionClickListener(Operation.SAVE, position, this));
        holder.removeButton.setOnClickListener(new ActionClickListener(Operation.REMOVE, position, this));

        return rowView;
    }

    /**
     * Hides the image, then starts a new task only when cancelWork reports that this view is not
     * already loading the same file. The AsyncDrawable links the view to its task so a later bind
     * of the same view can find and cancel it.
     */
    private void loadBitmap(String file, ImageView imageView) {
        imageView.setAlpha(0f);
        if (cancelWork(file, imageView)) {
            BitmapLoadTask task = new BitmapLoadTask(imageView, this);
            AsyncDrawable asyncDrawable = new AsyncDrawable(context.getResources(), file, task);
            imageView.setImageDrawable(asyncDrawable);
            task.execute(file);
        }
    }

    /**
     * Returns true when a new load is needed: no pending task, or a task for another path, which
     * is cancelled with interruption. Returns false when the view's task already loads this path,
     * compared ignoring case.
     */
    private boolean cancelWork(String sourceImage, ImageView imageView) {
        if (imageView != null) {
            final Drawable drawableFromDrawer = imageView.getDrawable();
            if (drawableFromDrawer instanceof AsyncDrawable) {
                final AsyncDrawable asyncDraw = (AsyncDrawable) drawableFromDrawer;
                final BitmapLoadTask task = asyncDraw.getTask();
                if (task != null) {
                    if (!sourceImage.equalsIgnoreCase(task.sourceImage)) {
                        task.cancel(true);
                    } else return false;
                }
            }
        }
        return true;
    }

    /**
     * Called when the user pushed delete button on the image
     */
    public void onFileRemoved(final int position) {
        // The listener's remove runs only from the dialog's confirm callback, never on the first
        // click.
        DialogInterface.OnClickListener onSubmit = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.remove(position);
            }
        };

        AlertUtils.showAlertDialogDeleteRequested(
                context,
                context.getString(R.string.gallery_adapter_remove_dialog_title),
                context.getString(R.string.gallery_adapter_remove_dialog_message),
                onSubmit,
                context.getString(R.string.gallery_adapter_remove_dialog_negative_button),
                context.getString(R.string.gallery_adapter_remove_dialog_possitive_button));
    }

    /**
     * Called when the user pushed share button on the image
     */
    public void onFileShared(int position) {
        listener.share(position);
    }

    /**
     * Called when the user pushed paint button on the image
     */
    public void onFilePaint(int position){
        listener.open(position);
    }

    /**
     * Called when the user clicked on the image
     */
    public void onPreviewImage(int position){
        listener.preview(position);
    }

    /**
     * Called when the user clicked on save button
     */
    public void onSaveImage(int position) {
        listener.save(position);
    }

    @Override
    public void notifyDataSetChanged() {
        // Clears cached thumbnails before rebinding so changed files are read again rather than
        // shown from stale cache entries.
        bitmapCache.evictAll();
        super.notifyDataSetChanged();
    }

    @Override
    public void putBitmapIntoCache(String sourceImage, Bitmap bitmap) {
        // Keyed by absolute path, the same key loadBitmap passes to the task.
        bitmapCache.put(sourceImage, bitmap);
    }

    @Override
    public Point getRequiredSize() {
        return new Point(reqWidth, reqHeight);
    }

    @Override
    public Bitmap getBitmapFromCache(String file) {
        return bitmapCache.get(file);
    }

    @Override
    public File getImageFile(String filepath) {
        return new File(filepath);
    }

    /**
     * From the filename, reconstruct the source
     */
    private Source decodeSource(File pathSavedImage) {
        // Takes the text after the first underscore and turns every "png" into "svg", e.g.
        // "1234_poem.png" becomes "poem.svg", then returns the first source whose source_svg
        // equals it. With no underscore, indexOf gives -1 and the whole name is used; null is
        // returned when nothing matches.
        Source result = null;

        String fileName = pathSavedImage.getName();
        int sPos = fileName.indexOf("_");

        String sourceName = fileName.substring(sPos + 1).replace("png", "svg");

        for(Source source : sources.getAll()){
            if(source.source_svg.equals(sourceName)){
                result = source;
                break;
            }
        }

        return result;
    }
}
