/*
 * Lets the user choose pen opacity with a seek bar while a small drawing surface previews the
 * current pen. setup waits until the preview surface knows its size, then copies width, colour and
 * alpha from the main canvas into a ToolDrawHandler, and shows the popup. Dragging the bar changes
 * only the preview. Accept writes the bar value to the AlphaButton and decline deactivates the
 * button, and both then close the popup.
 */
package com.zenrorio.drawyourpoem.ui.dialogs;

import android.content.Context;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;

import com.zenrorio.drawyourpoem.R;
import com.zenrorio.drawyourpoem.ui.drawing.DrawSurface;
import com.zenrorio.drawyourpoem.ui.drawing.SurfaceView;
import com.zenrorio.drawyourpoem.ui.drawing.handlers.ToolDrawHandler;
import com.zenrorio.drawyourpoem.ui.drawing.toolpanel.buttons.AlphaButton;

public class AlphaPopup extends Popup<AlphaPopup> {
    private DrawSurface drawSurface;
    private SeekBar seekBar;
    private ImageButton acceptButton, declineButton;

    private AlphaButton button;

    SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // setProgress already updates the preview itself, so only changes made by the user's
            // drag are applied here.
            if(!fromUser)
                return;
            drawSurface.setPenAlpha(progress);
            drawSurface.invalidate();
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    };

    View.OnClickListener onAcceptClicked = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The value is read from the bar before dismissal triggers dispose.
            button.setAlpha(getProgress());
            dismissDialog();
        }
    };

    View.OnClickListener onDeclineClicked = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            button.deactivate();
            dismissDialog();
        }
    };

    public AlphaPopup(Context context, View showingView, AlphaButton button) {
        super(context, showingView);
        this.button = button;
    }

    /**
     * drawSurface is assigned only in initLayout, so initPopup must have run before this method;
     * the showDialog call at its end comes too late to create it.
     */
    public void setup(final DrawSurface parentCanvas) {
        drawSurface.setOnSizeDetermined(new SurfaceView.OnSizeDetermined() {
            @Override
            public void onCreated(Point point, SurfaceView view) {
                // The handler is built only once the preview has a size. Width and colour come
                // from the main canvas, and alpha goes through setProgress so that the bar and the
                // preview start equal.
                ToolDrawHandler handler = new ToolDrawHandler(drawSurface);
                handler.setPenWidth(parentCanvas.getPenWidth());
                handler.setPenColor(parentCanvas.getPaintColor());
                drawSurface.setCustomHandler(handler);
                setProgress(parentCanvas.getPenAlpha());
            }
        });

        showDialog();
    }

    @Override
    protected View initLayout(Context context, String title, String description) {
        View layout = LayoutInflater.from(context).inflate(R.layout.popup_alpha, null, false);

        drawSurface = (DrawSurface) layout.findViewById(R.id.canvas);
        seekBar = (SeekBar) layout.findViewById(R.id.popUpSeekBar);

        acceptButton = (ImageButton) layout.findViewById(R.id.accept);
        declineButton = (ImageButton) layout.findViewById(R.id.decline);


        seekBar.setOnSeekBarChangeListener(seekBarChangeListener);

        acceptButton.setOnClickListener(onAcceptClicked);
        declineButton.setOnClickListener(onDeclineClicked);

        // The preview is display-only and does not take focus.
        drawSurface.setFocusable(false);
        // A range of 0..255 matches a paint alpha, so progress maps directly onto it; for example,
        // 128 gives about half opacity.
        seekBar.setMax(255);

        return layout;
    }

    public int getProgress() {
        return seekBar.getProgress();
    }

    /**
     * The alpha runs 0..255; the bar and the preview are kept equal.
     */
    public void setProgress(int alpha) {
        seekBar.setProgress(alpha);
        drawSurface.setPenAlpha(alpha);
    }
}
