/*
 * Puts next and previous buttons over a DrawSurface's step history and keeps a PreviewSurface in
 * line with it. Each click moves the draw surface one step, re-checks whether a previous step
 * exists and redraws the preview up to the handler's current end shape. setSurfaces must be called
 * before any click or setEnabled(true), since both read the draw surface.
 */
package com.zenrorio.drawyourpoem.ui.drawing;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.zenrorio.drawyourpoem.R;

public class StepView extends LinearLayout{
    private ImageButton next;
    private ImageButton prev;
    private DrawSurface drawSurface;
    private PreviewSurface previewSurface;

    public StepView(Context context) {
        this(context, null);
    }

    public StepView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.step_view, this, true);
        next = (ImageButton)findViewById(R.id.nextButton);
        prev = (ImageButton)findViewById(R.id.previousButton);
        setOrientation(VERTICAL);
        // Previous starts disabled until a step forward has been taken.
        prev.setEnabled(false);

        bindListeners();
    }

    private void bindListeners() {
        next.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                if (drawSurface.hasNext()) {
                    drawSurface.next();
                    // Only the previous button is re-checked here; the next button relies on the
                    // hasNext check above when pressed.
                    prev.setEnabled(drawSurface.hasPrevious());
                    previewSurface.setEndShape(drawSurface.handler.getEndShape());
                    previewSurface.forcePaint();
                }

            }
        });

        prev.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                if (drawSurface.hasPrevious()) {
                    drawSurface.previous();
                    prev.setEnabled(drawSurface.hasPrevious());
                    previewSurface.setEndShape(drawSurface.handler.getEndShape());
                    previewSurface.forcePaint();
                }

            }
        });
    }

    public void freezeButtons(boolean freeze) {
        int nextId = freeze? R.drawable.dalsi : R.drawable.icon_next_selector;
        int prevId = freeze? R.drawable.predchozi : R.drawable.icon_prev_selector;
        Bitmap b = BitmapFactory.decodeResource(getResources(), nextId);
        if (b!=null) {
            // Padding centres the icon, using the next icon's size for both buttons, e.g. a width
            // of 120 and an icon of 80 give 20 px on every side.
            int margin = (getWidth()-b.getWidth())/2;
            next.setPadding(margin, margin, margin, margin);
            prev.setPadding(margin, margin, margin, margin);
        }
        next.setImageResource(nextId);
        prev.setImageResource(prevId);
        setEnabled(!freeze);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Disabling turns both buttons off; enabling turns each on only if the draw surface has a
        // step in that direction.
        if (!enabled) {
            next.setEnabled(false);
            prev.setEnabled(false);
        } else {
            next.setEnabled(drawSurface.hasNext());
            prev.setEnabled(drawSurface.hasPrevious());
        }
    }

    public void setSurfaces(DrawSurface drawSurface, PreviewSurface previewSurface) {
        this.drawSurface = drawSurface;
        this.previewSurface = previewSurface;
    }
}
