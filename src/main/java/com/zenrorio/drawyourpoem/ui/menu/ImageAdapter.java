/*
 * Binds a list of Sources.Source entries to item views that switch between a horizontal strip and
 * a grid, loading each preview image from disk in the background. The hosting TwoWayView hands
 * over its styled attributes through setStyles, which creates an LRU bitmap cache and measures the
 * first source image to get a target decode size. Each bind reads the grid and list settings from
 * those same attributes, sizes the image, starts or keeps a BitmapLoadTask, and then sets the
 * item's width, margins and image alignment for the current ViewState. The loader calls back
 * through BitmapLoadInterface for the file path, the target size and the cache.
 */
package com.zenrorio.drawyourpoem.ui.menu;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.LruCache;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenrorio.drawyourpoem.R;
import com.zenrorio.drawyourpoem.data.Sources;
import com.zenrorio.drawyourpoem.model.GameConstants;
import com.zenrorio.drawyourpoem.util.darkenbutton.TouchDarkenListener;
import com.zenrorio.drawyourpoem.util.imageload.AsyncDrawable;
import com.zenrorio.drawyourpoem.util.imageload.BitmapLoadTask;

import java.io.File;

public class ImageAdapter extends TwoWayView.SwitchAdapter<ImageAdapter.DrawingViewHolder> implements BitmapLoadTask.BitmapLoadInterface {
    public interface ItemListInterface {
        boolean isPurchased(Sources.Source s);
        void onItemClick(Sources.Source s);
        void onItemBuyClick(Sources.Source s);
    }

    /**
     * The boxed style values start as null so the first bind can tell they have not been read yet;
     * listMargin and listPadding are likewise computed once and then reused for every later item.
     */
    private Float gridFraction;
    private Float listFraction;
    private Integer listMargin;
    private Integer gridSpan;
    private Integer listPadding;
    private LruCache<String, Bitmap> bitmapCache;
    private Sources sources;
    private ItemListInterface listener;
    private Context context;
    private TwoWayView mView;
    private TwoWayView.ViewState state;
    private Point baseImageSize;
    private Point imageSize;
    /**
     * Target decode size that getRequiredSize hands to the loader; zero until calculateLayoutSizes
     * has run.
     */
    int reqWidth = 0;
    int reqHeight = 0;

    public ImageAdapter(Sources sources, TwoWayView view, TwoWayView.ViewState state,
                        ItemListInterface listener, Context context) {
        this.sources = sources;
        this.context = context;
        this.mView = view;
        this.listener = listener;
        // The switch posts notifyDataSetChanged, so the first rebind happens on a later
        // main-thread pass.
        if (state != null) {
            onSwitchLayout(state);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The two view types keep holders inflated from the landscape layout apart from grid
        // holders, so a state switch followed by notifyDataSetChanged inflates the other layout.
        return state == TwoWayView.ViewState.Horizontal ? 1 : 0;
    }

    public void setSources(Sources sources) {
        this.sources = sources;
        // calculateLayoutSizes only measures while baseImageSize is unset or the required size is
        // not positive, so new sources keep the size taken from the first image file.
        loadBitmaps(sources);
    }

    @Override
    public void setStyles(TypedArray set) {
        super.setStyles(set);
        // Called after super so that calculateLayoutSizes can read the list fraction through
        // getStyles.
        loadBitmaps(sources);
    }

    @Override
    void onSwitchLayout(TwoWayView.ViewState state) {
        this.state = state;
        super.onSwitchLayout(state);
    }

    public class DrawingViewHolder extends RecyclerView.ViewHolder {

        protected RelativeLayout payable;
        protected ImageView preview;
        protected Button buyBtn;
        protected TextView label;
        protected View mainLayout;
        protected View backgroundView;

        public DrawingViewHolder(View itemView) {
            super(itemView);
            payable = (RelativeLayout) itemView.findViewById(R.id.payable);
            preview = (ImageView) itemView.findViewById(R.id.ImageAdapter_picture);
            buyBtn = (Button) itemView.findViewById(R.id.buyMe);
            label = (TextView) itemView.findViewById(R.id.ImageAdapter_text);
            mainLayout = itemView.findViewById(R.id.imagelayout);
            // Both names point to the same view; the touch-darken listener is attached through
            // backgroundView.
            backgroundView = mainLayout;
        }

    }

    @Override
    public ImageAdapter.DrawingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout;
        if (viewType == 1) {
            layout = R.layout.adapter_picture_land;
        } else {
            layout = R.layout.adapter_picture;
        }
        View row = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        return new ImageAdapter.DrawingViewHolder(row);

    }

    @Override
    public void onBindViewHolder(final DrawingViewHolder holder, int position) {

        final Sources.Source model = sources.get(position);
        holder.label.setText(model.getName(context));
        if (!listener.isPurchased(model)) {
            holder.payable.setVisibility(View.VISIBLE);
        } else {
            holder.payable.setVisibility(View.GONE);
        }
        holder.mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemClick(sources.get(position));
            }
        });
        holder.payable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemBuyClick(sources.get(position));
            }
        });
        // Style values are read once on first bind. Defaults are 0.5, 0.5 and 3.
        if (gridFraction == null || listFraction == null || gridSpan == null) {
            TypedArray styles = getStyles();
            gridFraction = styles.getFraction(R.styleable.TwoWayView_gridFraction, 1, 1, 0.5f);
            listFraction = styles.getFraction(R.styleable.TwoWayView_listFraction, 1, 1, 0.5f);
            gridSpan = styles.getInteger(R.styleable.TwoWayView_gridSpanCount, 3);
        }
        configureImageView(state, holder.preview);
        // The image is sized before the load starts so that the decoded bitmap lands in a view
        // that already has its final layout params.
        loadBitmap(model.source_image, holder.preview);
        updateItemWidth(holder, state, position);

    }

    public void updateItemWidth(final DrawingViewHolder holder, TwoWayView.ViewState state, int position) {
        final View container = holder.itemView;
        // Measuring with UNSPECIFIED gives the natural heights that the grid branch uses to centre
        // the buy button vertically.
        holder.mainLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        holder.buyBtn.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        ViewGroup.MarginLayoutParams containerLayoutParams = (ViewGroup.MarginLayoutParams) container.getLayoutParams();
        RelativeLayout.LayoutParams imageLayoutParams = ((RelativeLayout.LayoutParams) holder.mainLayout.getLayoutParams());
        // based on state, set width, margins and alignment
        if (state == TwoWayView.ViewState.Horizontal) {
            // With a view width of 1080 and a list fraction of 0.5, each item is 540 wide and
            // listMargin becomes 1080 × 0.5 / 4 = 135.
            containerLayoutParams.width = (int) (listFraction * mView.getWidth());
            if (listMargin == null) {
                listMargin = (int) (mView.getWidth() * (1 - listFraction) / 4);
            }
            // The first item gets a double left margin (270 in that example), which leaves the
            // 540-wide item centred in the 1080-wide view; the last item gets a double right
            // margin so it can scroll to the same centred place.
            if (position == 0) {
                containerLayoutParams.leftMargin = listMargin * 2;
                containerLayoutParams.rightMargin = 0;
            } else if (position == getItemCount() - 1) {
                containerLayoutParams.leftMargin = listMargin;
                containerLayoutParams.rightMargin = listMargin * 2;
            } else {
                containerLayoutParams.leftMargin = listMargin;
                containerLayoutParams.rightMargin = 0;
            }
            // Passing 0 to addRule clears a rule, so alignment left over from a grid bind of this
            // recycled holder is removed.
            holder.backgroundView.setOnTouchListener(null);
            imageLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
            imageLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
            imageLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
        } else {
            // For example, a width of 1080 with 3 spans gives 360 per cell, with no side margins.
            containerLayoutParams.width = mView.getWidth() / gridSpan;
            containerLayoutParams.leftMargin = 0;
            containerLayoutParams.rightMargin = 0;
            // The column sets alignment: the first aligns right, the last aligns left and those
            // between centre, pulling images toward the middle.
            if ((position % gridSpan) == 0) {
                imageLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
                imageLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
                imageLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1);
            } else if ((position % gridSpan) < gridSpan - 1) {
                imageLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
                imageLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, 1);
                imageLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
            } else {
                imageLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 1);
                imageLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
                imageLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
            }
            holder.backgroundView.setOnTouchListener(new TouchDarkenListener(10));
            // Top padding is half of the height left over after the button, which centres the buy
            // button in the image area.
            holder.payable.setPadding(0, ((holder.mainLayout.getMeasuredHeight() - holder.buyBtn.getMeasuredHeight()) / 2), 0, 0);
        }
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getItemCount() {
        return sources.size();
    }

    private void configureImageView(TwoWayView.ViewState state, ImageView view) {

        if (imageSize == null) {
            // Integer division happens before the fraction is applied: 1080 / 3 = 360, times 0.5
            // gives 180; for an 800×600 base image the height becomes 600 × 180 / 800 = 135.
            int width = (int) ((mView.getWidth() / gridSpan * gridFraction));
            int height = baseImageSize.y * width / baseImageSize.x;
            imageSize = new Point(width, height);
        }

        // The first list bind captures the image's inflated top margin; later list binds replace
        // the layout params, so the original value could not be read again.
        if (listPadding == null && state == TwoWayView.ViewState.Horizontal) {
            listPadding = ((FrameLayout.LayoutParams) view.getLayoutParams()).topMargin;
        }

        if (state == TwoWayView.ViewState.Vertical) {
            // for grid the image gets the precomputed size
            view.getLayoutParams().width = imageSize.x;
            view.getLayoutParams().height = imageSize.y;
            Log.d("ImageSize-SRC", imageSize.x + ", " + imageSize.y);
            // log the actual width and height once the view is laid out
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Log.d("ImageSize", view.getWidth() + ", " + view.getHeight());
                }
            }, 1000);
        } else {
            // for list the image fills its parent, inset by the list padding
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            layoutParams.setMargins(listPadding, listPadding, listPadding, listPadding);
            view.setLayoutParams(layoutParams);
        }
    }

    /**
     * The AsyncDrawable links the view to its task, which lets cancelWork find and compare that
     * task when the holder is bound again.
     */
    private void loadBitmap(String imageName, ImageView imageView) {
        imageView.setAlpha(0f);
        if (cancelWork(imageName, imageView)) {
            BitmapLoadTask task = new BitmapLoadTask(imageView, this);
            AsyncDrawable drawable = new AsyncDrawable(context.getResources(), imageName, task);
            imageView.setImageDrawable(drawable);
            task.execute(imageName);
        }
    }

    /**
     * Returns true when a new load should start: when there is no pending task, or when the
     * pending task is for a different image, which is then cancelled. Names are compared without
     * regard to case.
     */
    private boolean cancelWork(String sourceImage, ImageView view) {
        if (view != null) {
            Drawable drawable = view.getDrawable();
            if (drawable instanceof AsyncDrawable) {
                AsyncDrawable asyncDrawable = (AsyncDrawable) drawable;
                BitmapLoadTask task = asyncDrawable.getTask();
                if (task != null) {

                    if (!sourceImage.equalsIgnoreCase(task.sourceImage)) {
                        task.cancel(true);
                    } else {
                        // the same image is already loading
                        return false;
                    }
                }
            }
        }
        return true;
    }

    private void calculateLayoutSizes(Sources sources) {
        // Reads the first source's file, so sources must hold at least one entry the first time
        // this runs.
        if (baseImageSize == null || reqWidth <= 0 || reqHeight <= 0) {
            Display display = ((WindowManager) context
                    .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);

            BitmapFactory.Options opt = BitmapLoadTask.getBitmapSize(getImageFile(sources.get(0).source_image));
            baseImageSize = new Point(opt.outWidth, opt.outHeight);
            // Screen width times the list fraction, with the height scaled to the first image's
            // aspect ratio: 1080 × 0.5 = 540 wide, and 600 × 540 / 800 = 405 high for an 800×600
            // image.
            reqWidth = (int) (size.x * getStyles().getFraction(R.styleable.TwoWayView_listFraction, 1, 1, 0.5f));
            reqHeight = baseImageSize.y * reqWidth / baseImageSize.x;
        }
    }

    private void initCache() {
        if (bitmapCache == null) {
            // Both the budget and sizeOf are counted in kilobytes; a 256 MB heap gives 262144 KB /
            // 16 = 16384 KB of cache.
            final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
            final int cacheSize = maxMemory / 16;
            bitmapCache = new LruCache<String, Bitmap>(cacheSize) {
                @Override
                protected int sizeOf(String key, Bitmap bitmap) {
                    return bitmap.getByteCount() / 1024;
                }
            };
        }
    }

    @Override
    public File getImageFile(String name) {
        // Resolves an entry's image name under GameConstants.FOLDER; both the size measurement and
        // the loader reach the disk through this path.
        return new File(GameConstants.FOLDER.getAbsolutePath() + "/" + name);
    }

    private void loadBitmaps(Sources sources) {
        initCache();
        calculateLayoutSizes(sources);
    }

    @Override
    public void putBitmapIntoCache(String filePath, Bitmap bitmap) {
        bitmapCache.put(filePath, bitmap);
    }

    @Override
    public Point getRequiredSize() {
        return new Point(reqWidth, reqHeight);
    }

    @Override
    public Bitmap getBitmapFromCache(String filePath) {
        return bitmapCache.get(filePath);
    }
}
