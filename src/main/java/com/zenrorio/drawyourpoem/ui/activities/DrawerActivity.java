/*
 * Runs the drawing screen for a poem. onCreate finds the views, reads the intent extras, wires the
 * buttons and audio listeners, and then loads the SVG asynchronously. shapeLoadingFinished later
 * receives the shapes and builds two sets: fill-only shapes for the preview, and outline shapes
 * for the drawing canvas. It also chooses a simple or normal draw handler and tool panel, and
 * wraps the handler for tutorials. The handler then calls back through DrawerInterface to show
 * messages, freeze the controls, toggle the preview and finish. Poem lines are read aloud by
 * finding each line's position within the source's text map and playing audio from that offset.
 */
package com.zenrorio.drawyourpoem.ui.activities;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.zenrorio.drawyourpoem.R;
import com.zenrorio.drawyourpoem.data.LoadSVGTask;
import com.zenrorio.drawyourpoem.data.ShapesHandler;
import com.zenrorio.drawyourpoem.data.Sources;
import com.zenrorio.drawyourpoem.model.ActivityState;
import com.zenrorio.drawyourpoem.model.ActivityStateMonitor;
import com.zenrorio.drawyourpoem.model.ApplicationModel;
import com.zenrorio.drawyourpoem.model.GameSettings;
import com.zenrorio.drawyourpoem.model.shapes.Shape;
import com.zenrorio.drawyourpoem.ui.dialogs.PopupFactory;
import com.zenrorio.drawyourpoem.ui.dialogs.PopupManager;
import com.zenrorio.drawyourpoem.ui.dialogs.PreviewPopup;
import com.zenrorio.drawyourpoem.ui.drawing.DrawSurface;
import com.zenrorio.drawyourpoem.ui.drawing.DrawerInterface;
import com.zenrorio.drawyourpoem.ui.drawing.FroggyView;
import com.zenrorio.drawyourpoem.ui.drawing.PreviewSurface;
import com.zenrorio.drawyourpoem.ui.drawing.StepView;
import com.zenrorio.drawyourpoem.ui.drawing.SurfaceView;
import com.zenrorio.drawyourpoem.ui.drawing.handlers.DrawHandler;
import com.zenrorio.drawyourpoem.ui.drawing.handlers.NormalDrawHandler;
import com.zenrorio.drawyourpoem.ui.drawing.handlers.SimpleDrawHandler;
import com.zenrorio.drawyourpoem.ui.drawing.handlers.TutorialDrawHandler;
import com.zenrorio.drawyourpoem.ui.drawing.listeners.OnHomeClickedListener;
import com.zenrorio.drawyourpoem.ui.drawing.listeners.OnSaveClickListener;
import com.zenrorio.drawyourpoem.ui.drawing.listeners.OnShareClickListener;
import com.zenrorio.drawyourpoem.ui.drawing.toolpanel.NormalDrawPanelBuilder;
import com.zenrorio.drawyourpoem.ui.drawing.toolpanel.Panel;
import com.zenrorio.drawyourpoem.ui.drawing.toolpanel.SimpleDrawPanelBuilder;
import com.zenrorio.drawyourpoem.util.AudioService;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DrawerActivity extends BaseActivity implements DrawerInterface, LoadSVGTask.OnSVGLoaded {

    /**
     * Poem descriptor from the intent; it supplies the SVG file name and the poem texts.
     */
    private Sources.Source source;
    private DrawSurface canvas;
    private PreviewSurface coloredCanvas;
    private StepView stepView;
    private FroggyView froggyHelper;
    private LinearLayout drawPanel;
    private ImageButton buttonHome;
    private ImageButton buttonSave;
    private ImageButton buttonShare;
    /**
     * Directory that holds the SVG file named by source.source_svg.
     */
    private File folder;
    private File folderSavedImages;
    /**
     * Previously saved image, which may be null when the intent carries none.
     */
    private File savedImage;
    /**
     * Null unless GameSettings.readingPoems was on when loadData ran.
     */
    private AudioService.AudioDescriptor readoutAudio;
    /**
     * The panel and the handler both stay null until shapeLoadingFinished receives shapes.
     */
    private Panel toolsPanel;
    private DrawHandler drawHandler;

    /**
     * Decoded from savedImage and handed to the draw handler; it is null when there is no saved
     * image or decoding fails.
     */
    private Bitmap backGroundImage;
    /**
     * Non-null only while the popup opened by setPreviewVisibility(true) is up.
     */
    private PreviewPopup previewPopup;

    /**
     * When true, Back behaves like pressing the Home button.
     */
    private Boolean interceptBackBtn = true;
    @Override
    public View getView(int id){
        return findViewById(id);
    }


    /**
     * When false, onBackPressed does nothing at all.
     */
    private Boolean backBtnActive = true;
    private Boolean isTutorial = false;
    /**
     * Cleared by setFreeze, which stops changeRhymeMessage from starting playback.
     */
    private Boolean speakingEnabled = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_drawer);

        // The views must be found first, because initControlMenu and the loader both use them.
        drawPanel = (LinearLayout)findViewById(R.id.DrawPanel);
        froggyHelper = (FroggyView) findViewById(R.id.froggy_helper);
        canvas = (DrawSurface)findViewById(R.id.canvas);
        coloredCanvas = (PreviewSurface)findViewById(R.id.preview_View);

        // This must run before initControlMenu, whose listeners need source and folderSavedImages.
        loadData();
        initControlMenu();

        // Loading goes last since it needs folder, source and both surfaces.
        initShapes();
    }

    @Override
    protected void onDestroy(){
        if(isTutorial && drawHandler instanceof TutorialDrawHandler){
            ((TutorialDrawHandler)drawHandler).cancel();
        }
        ApplicationModel.startPlay(null);
        super.onDestroy();
    }

    private void initShapes() {
        // The loader measures both surfaces and hands the sizes and shapes to
        // shapeLoadingFinished, with this activity as its listener.
        new LoadSVGTask(new File(folder, source.source_svg), new ArrayList<SurfaceView>( Arrays.asList(canvas, coloredCanvas)), this).execute();

    }


    private void loadData(){
        // The intent must carry extras with a "source" entry; a missing "tutorial" key reads as
        // false.
        Bundle bundle = getIntent().getExtras();
        source = (Sources.Source)bundle.get("source");
        folder = (File)bundle.get("folder");
        folderSavedImages = (File)bundle.get("folder_saved_images");
        savedImage = (File)bundle.get("saved_image");
        isTutorial = bundle.getBoolean("tutorial");
        // Audio is parsed only when reading is on, so readoutAudio stays null otherwise.
        if(GameSettings.readingPoems)
            readoutAudio = AudioService.AudioDescriptor.parse(this, source);

        if(savedImage != null){
            // BitmapFactory.decodeFile returns null when the file cannot be decoded.
            backGroundImage = BitmapFactory.decodeFile(savedImage.getAbsolutePath());
        }
    }

    @Override
    protected void onResume(){
        super.onResume();
        if(readoutAudio != null && GameSettings.readingPoems) {
            // Each resume restarts playback from the INTRO offset, so returning to the screen
            // replays the intro.
            readoutAudio.setOffset(AudioService.AudioDescriptor.INTRO);
            ApplicationModel.startPlay(readoutAudio);
        }
    }

    private void initControlMenu(){

        this.stepView = (StepView)findViewById(R.id.stepView);
        this.buttonHome = (ImageButton)findViewById(R.id.homeButton);
        this.buttonSave = (ImageButton)findViewById(R.id.saveButton);
        this.buttonShare = (ImageButton)findViewById(R.id.shareButton);

        // Save, Home and Share each get the canvas, the save folder and the SVG name.
        buttonSave.setOnClickListener(new OnSaveClickListener(canvas, folderSavedImages, source.source_svg, this));
        buttonHome.setOnClickListener(new OnHomeClickedListener(this, canvas, folderSavedImages, source.source_svg));
        buttonShare.setOnClickListener(new OnShareClickListener(this, canvas, folderSavedImages, source.source_svg));

        if(GameSettings.readingPoems) {
            froggyHelper.setOnPlayClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (readoutAudio != null) {
                        // The visible line is matched without regard to case against the texts, in
                        // the order the map iterates; a match at the third entry gives pos 2. When
                        // nothing matches, nothing plays.
                        String line = froggyHelper.getVisibleText();
                        Set<Map.Entry<Integer, String>> entries = source.getSourceTexts(DrawerActivity.this).entrySet();
                        Iterator<Map.Entry<Integer, String>> iterator = entries.iterator();
                        Map.Entry<Integer, String> elem;
                        int pos = -1;
                        while (iterator.hasNext()) {
                            elem = iterator.next();
                            pos++;
                            if (elem.getValue().equalsIgnoreCase(line)) {
                                readoutAudio.setOffset(pos);
                                ApplicationModel.startPlay(readoutAudio);
                                break;
                            }
                        }
                    }
                }
            });

            froggyHelper.setOnPlayAllClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (readoutAudio != null) {
                        String line = froggyHelper.getVisibleText();
                        Set<Map.Entry<Integer, String>> entries = source.getSourceTexts(DrawerActivity.this).entrySet();
                        Iterator<Map.Entry<Integer, String>> iterator = entries.iterator();
                        Map.Entry<Integer, String> elem;
                        int pos = -1;
                        while (iterator.hasNext()) {
                            elem = iterator.next();
                            pos++;
                            if (elem.getValue().equalsIgnoreCase(line)) {
                                // Plays from the first line through the matched one; e.g. a match
                                // at pos 2 sets the offset to (0, 3).
                                readoutAudio.setOffset(0, pos + 1);
                                ApplicationModel.startPlay(readoutAudio);
                                break;
                            }
                        }
                    }
                }
            });
        }
        // The step view controls both surfaces.
        stepView.setSurfaces(canvas, coloredCanvas);
        froggyHelper.setHintTexts(R.array.tips);
    }

    public List<Shape> getShapes() {
        // The cast needs the canvas's handler to be a NormalDrawHandler or a subtype of it,
        // otherwise a ClassCastException is thrown.
        return ((NormalDrawHandler)canvas.getCustomHandler()).getShapes();
    }


    @Override
    public void changeRhymeMessage(String message) {
        // Messages that are not poem lines go to the helper text, while poem lines are added as
        // playback text.
        if (!source.getSourceTexts(this).containsValue(message)) {
            froggyHelper.setHelperText(message);
        } else {
            froggyHelper.addPlaybackText(message);
        }

        // Uses the same position lookup as the play button; this block is skipped while the screen
        // is frozen.
        if(GameSettings.readingPoems && speakingEnabled && readoutAudio != null) {
            Set<Map.Entry<Integer, String>> entries = source.getSourceTexts(DrawerActivity.this).entrySet();
            Iterator<Map.Entry<Integer, String>> iterator = entries.iterator();
            Map.Entry<Integer, String> elem;
            int pos = -1;
            while (iterator.hasNext()) {
                elem = iterator.next();
                pos++;
                if (elem.getValue().equalsIgnoreCase(message)) {
                    readoutAudio.setOffset(pos);
                    ApplicationModel.startPlay(readoutAudio);
                    break;
                }
            }
        }

    }

    @Override
    public void setFreeze(boolean isFreeze) {
        // Freezing disables every control. toolsPanel is used here and exists only after shapes
        // have loaded.
        buttonHome.setEnabled(!isFreeze);
        buttonSave.setEnabled(!isFreeze);
        buttonShare.setEnabled(!isFreeze);
        canvas.setFocusableInTouchMode(!isFreeze);
        coloredCanvas.setEnabled(!isFreeze);
        froggyHelper.setEnabled(!isFreeze);
        stepView.freezeButtons(isFreeze);
        toolsPanel.freezeButtons(isFreeze);
        speakingEnabled = !isFreeze;
    }

    @Override
    public void setPreviewVisibility(boolean visible) {
        // Dismissing clears the field, so the next request builds and shows a new popup.
        if(visible && previewPopup == null){
            // A new popup is built only when none is showing, so repeated calls do not stack
            // popups.
            previewPopup = PopupFactory.from(this).create().image(source);
            PopupManager.addPopup(previewPopup);
            // Not closeable here, so only setPreviewVisibility(false) dismisses it.
            previewPopup.setCloseable(false);
            previewPopup.showDialog();
        }
        else if(!visible && previewPopup != null){
            previewPopup.dismissDialog();
            previewPopup = null;
        }
    }

    @Override
    public void setBackBtnInterceptor(boolean enabled) {
        this.interceptBackBtn = enabled;
    }

    @Override
    public void setBackBtnActive(boolean enabled) {
        this.backBtnActive = enabled;
    }

    @Override
    public void onTrash() {
        // Resets the preview to the handler's current end shape, repaints it and re-enables the
        // step buttons.
        coloredCanvas.setEndShape(canvas.handler.getEndShape());
        coloredCanvas.forcePaint();
        setStepBtnActive(true);
    }

    @Override
    public void onFinished() {
        // Steps are disabled, and the canvas stops applying bounds and redraws before the finish
        // popup is queued.
        setStepBtnActive(false);
        canvas.setIgnoreBounds(true);
        canvas.invalidate();
        PopupFactory factory = PopupFactory.from(this);
        PopupManager.addUnique(factory.finish(canvas, folderSavedImages, source.source_svg));
    }

    public void setStepBtnActive(final boolean isActive){
        stepView.setEnabled(isActive);
    }

    @Override
    public void onBackPressed(){
        if(backBtnActive) {
            if (interceptBackBtn) {
                // Back runs the Home button's click listener.
                buttonHome.requestFocus();
                buttonHome.performClick();
            } else {
                // The leaving state is set before the default Back handling takes over.
                ActivityStateMonitor.activityState = ActivityState.Leaving;
                super.onBackPressed();
            }
        }
    }

    @Override
    public void shapeLoadingFinished(HashMap<SurfaceView, Point> sizes, ShapesHandler handler) {
        // A null or empty handler leaves the screen without a drawing handler or tool panel.
        if(handler == null || !handler.hasShapes()) return;

        //preview elements
        Point size = sizes.get(coloredCanvas);
        // The preview shapes are scaled to the preview surface's measured size.
        List<Shape> coloredShapes = handler.getShapes(size.x, size.y, new ShapesHandler.ShapeInterpolator() {
            @Override
            protected Shape onShapeReceive(Shape shape) {
                // A transparent contour, so the preview shows only the fills.
                shape.setContourColor(Color.TRANSPARENT);
                return shape;
            }

        });

        coloredCanvas.setColoredShapes(coloredShapes);
        coloredCanvas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap opens a separate popup, which is tracked neither in previewPopup nor by
                // PopupManager.
                PopupFactory.from(DrawerActivity.this).create().image(source).showDialog();
            }
        });

        //drawing elements
        Point canvasSize = sizes.get(canvas);
        ShapesHandler.Size realSize = handler.getSize();
        // The width follows the SVG's aspect ratio while the height stays; e.g. a 600x300 source
        // with a height of 500 gives a width of 1000.
        canvasSize.x = (int) ((realSize.width/realSize.height)*canvasSize.y);

        // The layout width is changed to match the computed width.
        canvas.getLayoutParams().width = canvasSize.x;

        // Dash length grows with canvas width; a width of 940 gives mult 2 and dashLineStep 16.
        float mult = canvasSize.x / 470f;
        final int dashLineStep = (int)(8 * mult);

        List<Shape> shapes = handler.getShapes(canvasSize.x, canvasSize.y, new ShapesHandler.ShapeInterpolator() {
            @Override
            protected Shape onShapeReceive(Shape shape) {
                // Canvas shapes get a transparent fill and the configured contour color, and they
                // are dashed only outside simple mode.
                shape.setBackgroudColor(Color.TRANSPARENT);
                shape.setContourColor(GameSettings.contourColor);
                if(!GameSettings.simpleMode)
                    shape.setDashedPath(dashLineStep, 0);
                return shape;
            }
        });

        if(GameSettings.simpleMode){
            drawHandler = new SimpleDrawHandler(source, shapes, source.getSourceTexts(this), backGroundImage, this);
            toolsPanel = new SimpleDrawPanelBuilder(this, getWindow().getDecorView());
        }else{
           drawHandler = new NormalDrawHandler(source, shapes, source.getSourceTexts(this), backGroundImage, this);
            toolsPanel = new NormalDrawPanelBuilder(this, getWindow().getDecorView());
        }

        // The panel must be built and placed before it becomes the canvas listener.
        toolsPanel.buildPanel();
        toolsPanel.prependTo(drawPanel);

        canvas.setListener(toolsPanel);

        if(isTutorial){
            // The tutorial handler wraps the handler chosen above and gets the same shapes.
            drawHandler = new TutorialDrawHandler(source, shapes, this, drawHandler);
        }

        // The handler is installed first, and the preview's end shape is then read back through
        // canvas.handler.
        canvas.setCustomHandler(drawHandler);
        coloredCanvas.setEndShape(canvas.handler.getEndShape());
        coloredCanvas.forcePaint();
    }
}
