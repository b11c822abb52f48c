/*
 * Lets the user pick a pen width with a seek bar while a small drawing surface previews the
 * stroke. setup registers a callback so that, once the preview surface has a size, it gets a
 * ToolDrawHandler with the parent canvas's width and color, and the seek bar moves to that width.
 * setup then shows the dialog. Accept stores the seek bar value on the pen width button, decline
 * deactivates the button, and both dismiss the popup.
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
import com.zenrorio.drawyourpoem.ui.drawing.toolpanel.buttons.PenWidthButton;

public class WidthPopup extends Popup<WidthPopup> {

    private DrawSurface drawSurface;
    private SeekBar seekBar;
    private ImageButton acceptButton;
    private ImageButton declineButton;
    /**
     * Every progress change, including those made by setProgress, resizes the preview pen and
     * redraws the preview.
     */
    SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            drawSurface.setPenWidth(progress);
            drawSurface.invalidate();
        }
    };
    View.OnClickListener onAcceptClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The width is taken from the seek bar, not from the preview surface.
            button.setWidth(WidthPopup.this.getProgress());
            dismissDialog();
        }
    };
    private PenWidthButton button;
    View.OnClickListener onDeclineClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            button.deactivate();
            dismissDialog();
        }
    };

    public WidthPopup(Context theViewContext, View showingView, PenWidthButton button) {
        super(theViewContext, showingView);

        this.button = button;
    }

    /**
     * This relies on drawSurface having been set by initLayout before it runs; otherwise the first
     * line throws NullPointerException. It shows the dialog itself, so the caller should not show
     * it again.
     */
    public void setup(final DrawSurface parentCanvas) {
        this.drawSurface.setOnSizeDetermined(new SurfaceView.OnSizeDetermined() {
            @Override
            public void onCreated(Point size, SurfaceView view) {
                ToolDrawHandler handler = new ToolDrawHandler(WidthPopup.this.drawSurface);
                handler.setPenWidth(parentCanvas.getPenWidth());
                handler.setPenColor(parentCanvas.getPaintColor());
                WidthPopup.this.drawSurface.setCustomHandler(handler);

                // The cast truncates the width, so a pen width of 7.9 becomes progress 7.
                WidthPopup.this.setProgress((int)parentCanvas.getPenWidth());
            }
        });

        this.showDialog();
    }

    @Override
    protected View initLayout(Context context, String title, String description) {
        final View view = LayoutInflater.from(context).inflate(R.layout.popup_width, null, false);

        drawSurface = (DrawSurface) view.findViewById(R.id.canvas);
        seekBar = (SeekBar) view.findViewById(R.id.popUpSeekBar);
        acceptButton = (ImageButton) view.findViewById(R.id.accept);
        declineButton = (ImageButton) view.findViewById(R.id.decline);

        seekBar.setOnSeekBarChangeListener(seekBarChangeListener);
        acceptButton.setOnClickListener(onAcceptClicked);
        declineButton.setOnClickListener(onDeclineClicked);

        drawSurface.setFocusable(false);

        return view;
    }

    public int getProgress() {
        return this.seekBar.getProgress();
    }

    /**
     * The width is also set directly, because SeekBar.setProgress does not call onProgressChanged
     * when the value is unchanged.
     */
    public void setProgress(int val) {
        this.seekBar.setProgress(val);
        this.drawSurface.setPenWidth(val);
    }
}
