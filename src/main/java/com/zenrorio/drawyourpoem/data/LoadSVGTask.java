package com.zenrorio.drawyourpoem.data;

import android.graphics.Point;
import android.os.AsyncTask;

import com.zenrorio.drawyourpoem.ui.drawing.SurfaceView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * AsyncTask which loads svg from file.
 * You must specific your implementation of OnSVGLoaded. This method will be called in main thread!*/

public class LoadSVGTask extends AsyncTask<Void,Integer,ShapesHandler> {
    /**
     * File of SVG to parse.*/
    private File svgFile;
    /**
     * Arrays of all views which use this svg. The task waits until every view reports its size.*/
    private ArrayList<SurfaceView> views;
    //Listener.
    private OnSVGLoaded listener;
    //HashMap for SurfaceView with size.
    private HashMap<SurfaceView,Point> sizes = new HashMap<>();

    public LoadSVGTask(File svgFile, ArrayList<SurfaceView> views, OnSVGLoaded listener){
        this.svgFile = svgFile;
        this.views = views;
        this.listener = listener;
    }

    @Override
    protected ShapesHandler doInBackground(Void... voids) {
        // Every view reports its size through this callback. Sizes are keyed by view, so repeated
        // reports from one view do not raise the count.
        for (final SurfaceView surfaceView : views) {
            surfaceView.setOnSizeDetermined(new SurfaceView.OnSizeDetermined() {
                @Override
                public void onCreated(Point size, SurfaceView view) {
                    synchronized (sizes) {
                        sizes.put(surfaceView,size);
                    }
                }
            });
        }
        // Blocks the worker thread, polling every 10 ms, until every view has reported. An empty
        // list skips the wait, and an interrupt ends the task with no result.
        while (reportedSizes() < views.size()){
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
                return null;
            }
        }
        return FilesOperations.loadSVG(svgFile);
    }

    /**
     * The sizes are reported on the main thread and read here on the worker.*/
    private int reportedSizes() {
        synchronized (sizes) {
            return sizes.size();
        }
    }

    @Override
    protected void onPostExecute(ShapesHandler shapesHandler) {
        super.onPostExecute(shapesHandler);
        // Runs on the main thread with one size for each view.
        listener.shapeLoadingFinished(sizes,shapesHandler);
    }

    /**
     * Interface which call when svg is parsed and its ready for use.*/
    public interface OnSVGLoaded{
        public void shapeLoadingFinished(HashMap<SurfaceView,Point> size, ShapesHandler shapesHandler);
    }
}
