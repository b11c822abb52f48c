/*
 * Holds an ordered list of Source records that Java serialization can write and read back. Each
 * Source carries paired default and English values for names, texts, audio files and audio times.
 * Its getters choose between each pair by comparing a string resource with the English field's
 * name, ignoring case, so the app's string resources pick the language. The list is created on the
 * first add.
 */
package com.zenrorio.drawyourpoem.data;

import android.content.Context;

import com.zenrorio.drawyourpoem.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Sources implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Null until the first add; getAll and size treat null as empty.
     */
    private List<Source> sources;

    public List<Source> getAll() {
        // With nothing added this returns a new empty list that is not kept, so adding to it
        // changes nothing here.
        return sources != null ? sources : new ArrayList<Source>();
    }

    public Source get(int index) {
        // An index outside 0 to size - 1 gives null instead of an exception.
        return index >= 0 && index < sources.size() ? sources.get(index) : null;
    }

    public int size() {
        return sources != null ? sources.size() : 0;
    }

    /**
     * The list is replaced by a copy of part of the old one, keeping indices fromIndex inclusive
     * to toIndex exclusive.
     */
    public void subList(int fromIndex, int toIndex) {
        // The copy makes the kept list independent of the old one; indices out of range throw as
        // ArrayList.subList does.
        sources = new ArrayList<Source>(sources.subList(fromIndex, toIndex));
    }

    public void add(Source source) {
        if (this.sources == null) {
            this.sources = new ArrayList<Source>();
        }
        this.sources.add(source);
    }

    /**
     * An inner, non-static class, so each Source holds a reference to its enclosing Sources, which
     * is serialized along with it.
     */
    public class Source implements Serializable {

        private static final long serialVersionUID = 1L;

        public String source_name;
        public String source_name_en;
        public String source_description;
        public String source_description_en;
        public String source_rhyme;
        public String source_rhmyme_en;
        public String purchase_info_cz;
        public String purchase_info_en;
        public String source_image;
        public String source_svg;
        public String source_remote_url;
        public String source_paid;
        public String source_password;
        public String source_purchase_identifier;
        public String source_parent_purchase_identifier;
        public Map<Integer, String> source_texts;
        public Map<Integer, String> source_texts_en;
        public String source_audio;
        public String source_audio_en;
        public Map<Integer, Integer> stepper;
        public Map<Integer, Integer> starts;
        public int[] visible;
        public int[] source_audio_times;
        public int[] source_audio_times_en;

        public String getName(Context context) {
            String localizedItemNameKey = context.getString(R.string.item_name_key);
            // source_name_en is returned only when the resource equals "source_name_en", ignoring
            // case; any other value gives source_name, whatever it holds.
            return localizedItemNameKey.equalsIgnoreCase("source_name_en") ? source_name_en : source_name;
        }

        public String getDescription(Context context) {
            String localizedItemDescriptionKey = context.getString(R.string.item_description_key);
            // The English description is chosen only when the resource equals
            // "source_name_description_en", ignoring case.
            return localizedItemDescriptionKey.equalsIgnoreCase("source_name_description_en") ?
                    source_description_en : source_description;
        }

        public String getRhyme(Context context) {
            String localizedItemRhymeKey = context.getString(R.string.item_rhyme_key);
            return localizedItemRhymeKey.equalsIgnoreCase("source_rhmyme_en") ?
                    source_rhmyme_en : source_rhyme;
        }

        public String getPurchaseInfo(Context context) {
            String localizedPurchaseInfoKey = context.getString(R.string.item_purchase_info_key);
            return localizedPurchaseInfoKey.equalsIgnoreCase("purchase_info_en") ? purchase_info_en : purchase_info_cz;
        }

        public Map<Integer, String> getSourceTexts(Context context) {
            String sourceTextsKey = context.getString(R.string.item_source_texts_key);
            return sourceTextsKey.equalsIgnoreCase("source_texts_en") ? source_texts_en : source_texts;
        }

        public String getAudioFilename(Context context) {
            String sourceAudioNameKey = context.getString(R.string.item_source_audio_key);
            return sourceAudioNameKey.equalsIgnoreCase("source_audio_en") ?
                    source_audio_en : source_audio;
        }

        public List<Integer> getAudioTimes(Context context) {
            int[] audioTimes;
            String sourceAudioTimesKey = context.getString(R.string.item_source_audio_times_key);
            if (sourceAudioTimesKey.equalsIgnoreCase("source_audio_times_en")) {
                audioTimes = source_audio_times_en;
            }else{
                audioTimes = source_audio_times;
            }
            ArrayList<Integer> sourceAudioTimes = new ArrayList<>();
            // Boxes each time into the list in order; if the chosen array is null, the loop throws
            // NullPointerException.
            for (int audioTime : audioTimes) {
                sourceAudioTimes.add(audioTime);
            }
            return sourceAudioTimes;
        }
    }
}
