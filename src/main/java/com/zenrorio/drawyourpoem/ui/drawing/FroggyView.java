/*
 * Shows a frog button with a one-off helper text and a scrolling list of playback texts, and
 * animates the frog while text is on show. Tapping the frog picks a random hint from a
 * string-array resource, and tapping the helper text hides it. Both taps are ignored while the
 * view is frozen through setEnabled(false). setHelperText and addPlaybackText share the list
 * bubble's opacity: showing the helper dims the bubble, and hiding it restores the bubble.
 * TextAdapter keeps the list entries and scrolls to the newest one, and animateFroggy waits for
 * the first layout before it reads the frog's AnimationDrawable.
 */
package com.zenrorio.drawyourpoem.ui.drawing;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenrorio.drawyourpoem.R;
import com.zenrorio.drawyourpoem.util.Mathematic;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FroggyView extends RelativeLayout {
    /**
     * Hint strings set by setHintTexts; null until then, which makes frog taps do nothing.
     */
    private List<String> hints;
    private ImageButton froggyImage;
    private TextView froggyHelperText;
    private View bubbleContainer;
    /**
     * True while disabled through setEnabled(false); both default click listeners check it.
     */
    private boolean freeze = false;
    private Button play;
    private Button playAll;
    private int currentHint = 0;
    private TextAdapter adapter;
    private ListView froggyTexts;
    /**
     * The frog's background drawable, fetched on the first layout after animateFroggy is called;
     * null before that.
     */
    private AnimationDrawable animation;


    /**
     * Without attributes the helper text is unset and its max width is 400dp.
     */
    public FroggyView(Context context) {
        this(context, null);
    }

    public FroggyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View inflated = LayoutInflater.from(context).inflate(R.layout.frog_view, this, true);

        froggyImage = (ImageButton) inflated.findViewById(R.id.frog_image);
        froggyTexts = (ListView) inflated.findViewById(R.id.frog_texts);
        froggyHelperText = (TextView) inflated.findViewById(R.id.frog_helper_text);
        bubbleContainer = inflated.findViewById(R.id.frog_text_container);
        play = (Button) inflated.findViewById(R.id.frog_play);
        playAll = (Button) inflated.findViewById(R.id.frog_play_all);

        adapter = new TextAdapter();
        froggyTexts.setAdapter(adapter);

        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.FroggyView, 0, 0);
        // Without the attribute the width falls back to 400dp converted for the screen, e.g. 800
        // px at a density of 2.0.
        froggyHelperText.setMaxWidth((int) typedArray.getDimension(R.styleable.FroggyView_helperTextMaxWidth, dpToPx(getContext(), 400)));
        if (typedArray.hasValue(R.styleable.FroggyView_helperText)) {
            setHelperText(typedArray.getString(R.styleable.FroggyView_helperText));
        }
        typedArray.recycle();

        setOnHelperClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // While frozen the helper text stays; otherwise a tap hides it and restores the
                // list bubble.
                if (!freeze) {
                    setHelperText(null);
                }
            }
        });

        setOnFrogClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // currentHint starts at 0, so the first tap never shows hint 0. The loop repeats
                // until it draws an index different from the last one shown, unless there is only
                // one hint.
                if (hints != null && hints.size() > 0 && !freeze) {
                    int hint = currentHint;
                    while (currentHint == hint && hints.size() > 1) {
                        hint = Mathematic.randomInt(0, hints.size() - 1);
                    }
                    setHelperText(hints.get(hint));
                    currentHint = hint;
                }
            }
        });
    }

    /**
     * Starts (play true) or halts the frog animation; the first call defers the work to a one-shot
     * layout listener, because the background drawable is read only once the frog has been laid
     * out.
     */
    public void animateFroggy(final boolean play) {
        if (animation == null) {

            froggyImage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {
                    froggyImage.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    animation = (AnimationDrawable) froggyImage.getBackground();
                    animation.setCallback(froggyImage);
                    animation.setVisible(true, true);
                    performAnimation(play);

                }
            });

        } else {
            performAnimation(play);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Only the freeze flag changes, which the frog and helper click listeners read before
        // touching the helper text.
        freeze = !enabled;
    }

    /**
     * Stopping before starting makes start run from the beginning even if the animation was
     * already running; with play false it is stopped straight after, so the frog is left still.
     */
    private void performAnimation(boolean play) {
        animation.stop();
        animation.start();
        if (!play) {
            animation.stop();
        }
    }

    public void setHintTexts(int resId) {
        // currentHint keeps its old value, so the next frog tap still avoids that index in the new
        // array.
        hints = Arrays.asList(getResources().getStringArray(resId));
    }

    /**
     * Add simple text to text list
     */
    public void addText(String text) {
        adapter.add(text);
    }

    /**
     * Add text for playback
     */
    public void addPlaybackText(String text) {
        if (text != null && !text.trim().isEmpty()) {
            addText(text);
            // A count of at most 1 after adding means this is the first entry, so the bubble
            // slides in 40 px from the left while fading in.
            if (adapter.getCount() <= 1) {
                PropertyValuesHolder slide = PropertyValuesHolder.ofFloat(FroggyView.TRANSLATION_X, -40, 0);
                PropertyValuesHolder visible = PropertyValuesHolder.ofFloat(FroggyView.ALPHA, 0, 1);

                ObjectAnimator bubbleAnimator = ObjectAnimator.ofPropertyValuesHolder(bubbleContainer, slide, visible);
                bubbleAnimator.start();
            }
            // A shown helper text is hidden first, which also sets the bubble back to full
            // opacity.
            if (froggyHelperText.getAlpha() > 0 ) {
                setHelperText(null);
            }
            animateFroggy(true);
        }
    }

    /**
     * A non-blank text slides and fades in, dims a fully opaque list bubble to 0.3 and plays the
     * frog; null or blank text hides the helper, restores the bubble when it has entries and stops
     * the frog.
     */
    public void setHelperText(String text) {
        if (text != null && !text.trim().isEmpty()) {
            froggyHelperText.setText(text);
            PropertyValuesHolder slide = PropertyValuesHolder.ofFloat(FroggyView.TRANSLATION_X, -40, 0);
            PropertyValuesHolder visible = PropertyValuesHolder.ofFloat(FroggyView.ALPHA, 0, 1);

            ObjectAnimator.ofPropertyValuesHolder(froggyHelperText, slide, visible).start();
            if (adapter.getCount() > 0 && bubbleContainer.getAlpha()>=1) {
                ObjectAnimator.ofFloat(bubbleContainer, FroggyView.ALPHA, 1f, 0.3f).start();
            }
            animateFroggy(true);
        } else {
            froggyHelperText.setText("");
            froggyHelperText.setAlpha(0);
            if (adapter.getCount() > 0) {
                bubbleContainer.setAlpha(1);
            }
            animateFroggy(false);
        }
    }

    /**
     * Returns the entry at the list's last visible position, so with a scrolled list it is the
     * lowest entry on screen; null when the list is empty.
     */
    public String getVisibleText() {
        String result = null;
        if (adapter.strings.size() > 0) {
            int visibleString = froggyTexts.getLastVisiblePosition();
            result = adapter.getItem(visibleString);
        }
        return result;
    }

    public void setOnFrogClickListener(OnClickListener listener) {
        froggyImage.setOnClickListener(listener);
    }

    public void setOnHelperClickListener(OnClickListener listener) {
        froggyHelperText.setOnClickListener(listener);
    }

    public void setOnPlayClickListener(OnClickListener listener) {
        play.setOnClickListener(listener);
    }
    public void setOnPlayAllClickListener(OnClickListener listener) {
        playAll.setOnClickListener(listener);
    }

    /**
     * Scales by the display density, e.g. 10dp at density 3.0 gives 30 px.
     */
    private static float dpToPx(Context context, int dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }

    /**
     * Backs the playback list: entries are unique strings in insertion order, and the most
     * recently added one is drawn in bold.
     */
    public class TextAdapter extends BaseAdapter {

        private List<String> strings = new ArrayList<>();
        /**
         * Last string passed to add, whether or not it was already listed; getView bolds entries
         * matching it ignoring case.
         */
        private String currentString;

        public void add(String string) {
            currentString = string;

            // A repeated string keeps its first position, so adding it again only moves the bold
            // marker and scrolls back to that entry.
            if (!strings.contains(string)) {
                strings.add(string);
            }
            final int index = strings.indexOf(string);


            // Posted so the smooth scroll runs after this call returns and notifyDataSetChanged
            // has given the list its new count.
            froggyTexts.post(new Runnable() {
                @Override
                public void run() {
                    froggyTexts.smoothScrollToPosition(index);
                }
            });

            // Each add replaces the previous listener; once the smooth scroll goes idle it removes
            // itself and posts setSelection so the list lands exactly on the target entry.
            froggyTexts.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                    //get notified when posting animation finished
                    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                        final int selection = index;
                        froggyTexts.setOnScrollListener(null);
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                froggyTexts.setSelection(selection);
                            }
                        });
                    }
                }

                @Override
                public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                }
            });

            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return strings.size();
        }

        @Override
        public String getItem(int position) {
            return strings.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled: a fresh row gets a TextHolder stored in its tag, and a reused row
            // takes its holder back from the tag.
            TextHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.frog_text_view, parent, false);
                holder = new TextHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (TextHolder) convertView.getTag();
            }
            String t = getItem(position);
            holder.text.setText(t);
            holder.text.setTypeface(t.equalsIgnoreCase(currentString) ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            return convertView;
        }

    }

    private static class TextHolder {
        private TextView text;

        public TextHolder(View inflated) {
            text = (TextView) inflated.findViewById(R.id.frog_item_text);
        }

    }
}
