package com.zenrorio.drawyourpoem.data;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.util.Log;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

/**
 * Class with help methods for work with files in this application. */
public class FilesOperations {
    /**
     * Set of files which must be included int application.*/
    private static String[] baseFile = {"o_zatoulanem_oblacku.svg",
            "rep_image.png",
            "source_list.json"};

    private FilesOperations(){}

    public static Sources loadSources(File JSONfile){
        // Returned as is when the file cannot be opened, so a missing file gives an empty Sources
        // instead of null.
        Sources sources = new Sources();

        try (BufferedReader reader = new BufferedReader(new FileReader(JSONfile.getAbsolutePath()))) {

            Gson gson = new Gson();
            sources = gson.fromJson(reader, Sources.class);

        } catch (IOException e) { e.printStackTrace(); }

        return sources;
    }

    /**
     * Load parsed svg to ShapesHandler from file.
     * @param SVGfile Only file which we want to parse.
     * @return ShapesHandler with Shapes for this svg.*/
    public static ShapesHandler loadSVG(File SVGfile){
        ShapesHandler shapesHandler;
        InputStream inputStream;
        // A missing file is logged and yields an empty ShapesHandler, never null.
        try { inputStream = new FileInputStream(SVGfile.getAbsolutePath());
            shapesHandler = loadSVG(inputStream);
        } catch (FileNotFoundException e) {
            Log.e("SVG", "Error with opening svg: " + SVGfile.getAbsolutePath());
            e.printStackTrace();
            shapesHandler = new ShapesHandler();
        }
        return shapesHandler;
    }

    /**
     * Load parsed svg to ShapesHandler from InputStream.
     * @param inputStream inputStream which we want to parse.
     * @return ShapesHandler with Shapes for this svg.
     */
    public static ShapesHandler loadSVG(InputStream inputStream){
        // If parsing fails partway, the handler still holds the shapes read before the error and
        // is returned.
        ShapesHandler shapesHandler = new ShapesHandler();
        try {
            SAXParserFactory saxParserFactory = SAXParserFactory.newInstance();
            // Do not resolve external entities of the parsed document.
            saxParserFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            saxParserFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            SAXParser saxParser = saxParserFactory.newSAXParser();
            saxParser.parse(inputStream, shapesHandler);
        } catch (Exception e) {
            Log.e("SVG", "Error with parsing svg");
            e.printStackTrace();
        }
        return shapesHandler;
    }

    /**
     * Verify if all of the base files exist.
     * @return true if base file exist, otherwise false.*/
    public static boolean verifyBaseFile(File folderFiles){
        // Only existence is checked, not size. The loop stops at the first missing file.
        boolean baseExist = true;
        for (String file : baseFile) {
            if (!(new File(folderFiles, file)).exists()){
                baseExist = false;
                 break;
            }
        }
        return baseExist;
    }

    /**
     * Verify if all source_image exist in sources.
     * @param sources List of all source which we want to verify.
     * @param folderWhereFilesAre  Folder where are all images.
     * @return true if all of they exists and have some bytes, otherwise false. */
    public static boolean verifySourcesPreviewImage(List<Sources.Source> sources, File folderWhereFilesAre){
        // Zero-length files count as missing. An empty list gives true.
        boolean all_exist = true;
        for (Sources.Source source : sources){
            File check = new File(folderWhereFilesAre, source.source_image);
            if (!(check.exists() && check.length() != 0)){
                all_exist = false;
                break;
            }
        }
        return all_exist;
    }

    /**
     * Copy base file to phone. Files are located in /assets.
     * @param folderWhereCopy Folder where to copy the files.
     * @param assets Assets of the application.*/
    public static void copyBaseFileToPhone(File folderWhereCopy, AssetManager assets){
        // The first three names must stay in sync with baseFile, or verifyBaseFile can fail right
        // after copying. Existing files are overwritten.
        for (String file : new String[]{"o_zatoulanem_oblacku.svg",
                "rep_image.png",
                "source_list.json",
                "dve_vrany.png",
                "dve_vrany.svg"}) {
            InputStream in = null;
            OutputStream out = null;
            // Each file is copied on its own, so one failure is logged and the loop goes on with
            // the next file.
            try {
                in = assets.open(file);
                File outFile = new File(folderWhereCopy, file);
                out = new FileOutputStream(outFile);
                byte[] buffer = new byte[1024];
                int read;
                while((read = in.read(buffer)) != -1){
                    out.write(buffer, 0, read);
                }
            } catch (Exception e) {
                Log.e("BaseFile", "Error with copy base file to phone.");
            }finally {
                try {
                    if (in != null) in.close();
                    if (out != null) out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Save bitmap to real file on mobile.
     * @param bitmap Bitmap which we want to write to file.
     * @param file Path to new file.
     * @param compression Number of compression. Can be 0 - 100.
     * @return true if all OK else false.*/
    public static boolean saveBitmap(Bitmap bitmap, File file, int compression){
        // The whole image is encoded in memory first, so the file is only created after encoding
        // is done.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, compression, bytes);

        FileOutputStream out = null;

        try
        {
            out = new FileOutputStream(file);
            bytes.writeTo(out);
            out.close();
        } catch(Exception e)
        {
            Log.e("SaveBitmap", "Error with save: " + file.getAbsolutePath());
            try {
                if (out != null) out.close();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
            return false;
        }
        return true;
    }

    /**
     * Method for get path to folder with saved files for save bitmap. This method will find free name.
     * @param folderWithSaved Folder with saved files.
     * @param name_of_svg Name of svg file which we want to increase size and save.
     * @return path to file for save to file bitmap with name << %d_$name_of_svg.png >>*/
    public static File getPathForSaveImage(File folderWithSaved, String name_of_svg){
        File output = null;

        String[] list = folderWithSaved.list();

        // The count of entries already in the folder is the first candidate prefix.
        int n = list.length;
        // Every ".svg" in the name is replaced. A name without ".svg" is kept unchanged, so it
        // gets no ".png".
        String name = name_of_svg.replace(".svg", ".png");
        output = new File(folderWithSaved, n + "_" + name);

        // The index grows until the name is free, so an existing file is never overwritten. For
        // example, with 3 entries and "poem.svg" it tries "3_poem.png", then "4_poem.png".
        while (output.exists()){
            n++;
            output = new File(folderWithSaved, n + "_" + name);
        }
        Log.d("SavedPath", output.getName());

        return output;
    }

    /**
     * Save bitmap to phone with correct name for saved files.
     * @param bitmap Bitmap which you want to save.
     * @param folder Folder with all created svgs.
     * @param name_of_svg Name of SVG.
     * @param compression Compression from 1 - 100.
     * @return If save is successfully.*/
    public static boolean saveBitmapCompressed(Bitmap bitmap, File folder, String name_of_svg, int compression){
        return saveBitmapCompressed(bitmap, getPathForSaveImage(folder, name_of_svg), compression);
    }

    /**
     * Save bitmap to file. After each failed attempt the compression is lowered by 10.
     * @param bitmap Bitmap which you want to save.
     * @param output File where to save the bitmap.
     * @param compression Compression of the first attempt.
     * @return If save is successfully.*/
    public static boolean saveBitmapCompressed(Bitmap bitmap, File output, int compression){
        // Adds 10 first so the first attempt uses the given value unchanged.
        compression += 10;
        boolean saved = false;

        // There is always at least one attempt, and every attempt rewrites the same file. Starting
        // at 50, the attempts are 50, 40, 30, 20 and 10. Starting at 15, there is only one
        // attempt.
        while (!saved){
            compression -= 10;
            saved = saveBitmap(bitmap, output, compression);
            if (compression < 20) break;
        }

        return saved;
    }

    /**
     * Method for delete files from directory. Folders inside the directory and their content are not deleted.
     * @param folderWith Folder what we want to delete all files from them.*/
    public static void deleteFilesInDir(File folderWith) {
        // A path that is not a directory is left untouched.
        if (folderWith.isDirectory()) for (File file : folderWith.listFiles()) {
                if (file.isFile()) file.delete();
        }
    }

    /**
     * Method which copy file to destination.
     * @param file File which we want to copy.
     * @param folderToCopy Folder place where we want to copy our file.*/
    public static File copyFile(File file, File folderToCopy){
        // The copy keeps the source name and overwrites a file of that name in the target folder.
        File f2 = new File(folderToCopy + "/" + file.getName());
        InputStream in = null;
        OutputStream out = null;
        FileChannel inChannel = null, outChannel = null;
        // Any open, copy or close error gives null, so a non-null result means the copy finished.
        try{
            try {
                in = new FileInputStream(file);
                out = new FileOutputStream(f2);

                inChannel = ((FileInputStream) in).getChannel();
                outChannel = ((FileOutputStream) out).getChannel();
                inChannel.transferTo(0, inChannel.size(), outChannel);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return null;
            }finally {
                if (in != null) in.close();
                if (out != null) out.close();
            }
        } catch (IOException ex){
            ex.printStackTrace();
            return null;
        }

        return f2;
    }
}
