/*
 * Drives the option lists for an Elk speak response: a type list choosing Word or Phrase shows
 * either the word list or the phrase list. The chosen entry is kept in a SpeakValues held in the
 * response's obj1. Words come from the fixed speakWords table. The phrase list joins zone entries,
 * rebuilt from UDElkValues on every topology change, with the fixed speakPhrases table. setValues
 * and setWidgetFromValues load saved ids into the widgets, readValues copies the widgets back, and
 * appendXml and toString render the stored values.
 */
package com.telrenix.ui.d2d;

import com.telrenix.common.UDUtil;
import com.telrenix.common.ui.UDGuiUtil;
import com.telrenix.device.model.elk.UDElkNls;
import com.telrenix.device.model.elk.UDElkValues;
import com.telrenix.device.model.elk.UDElkValuesListener;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Map;
import java.util.SortedSet;
import java.util.Vector;

import javax.swing.JComboBox;

public class UDTriggerResponseElkSpeak {
    final String speakWordName;
    final String speakPhraseName;
    /**
     * Mirrors the type list and decides which entry readValues keeps and which list setVisible
     * shows; it starts true to match the first item, Word.
     */
    boolean isSpeakWord = true;
    final JComboBox speakComboBox;
    final JComboBox wordComboBox;
    final JComboBox phraseComboBox;

    private Vector<NCAEntry> ncaWords;
    private Vector<NCAEntry> ncaZones;
    private Vector<NCAEntry> ncaPhrases;
    
	private static final String ELK_SPEAK_CAT="ELK_SPEAK_CAT";

    public UDTriggerResponseElkSpeak(JComboBox speakComboBox, JComboBox wordComboBox, JComboBox phraseComboBox) {
        this.speakComboBox=speakComboBox;
        this.wordComboBox=wordComboBox;
        this.phraseComboBox=phraseComboBox;

    	// Codes 181 (words) and 182 (phrases and zones) are registered under ELK_SPEAK_CAT, the
    	// category every entry here is created with and every lookup in setValues uses.
    	NCAEntry.addCategoryMap(ELK_SPEAK_CAT, "181", ELK_SPEAK_CAT);
    	NCAEntry.addCategoryMap(ELK_SPEAK_CAT, "182", ELK_SPEAK_CAT);
    	
		speakWordName = "Word";
		speakPhraseName = "Phrase";
		
		// populate speak type combo box
        speakComboBox.addItem(speakWordName);
        speakComboBox.addItem(speakPhraseName);

        // initialize NCA lists 
        init();
        // The lists built by init must exist before this listener can fire; the listener field is
        // already set because field initializers run before the constructor body.
        UDElkValues.getInstance().addEventListener(elkValuesListener);
        
        // add action listener for update options on change.
        speakComboBox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                updateOptionals();
            }
        });
        
        // Fills the zone entries and both lists once, before any event arrives.
        elkValuesListener.onTopologyChanged();
    }
    
	/**
	 * Rebuilds ncaZones as 182 entries whose value is the zone id, sorts them by name, then
	 * refills both lists.
	 */
	final UDElkValuesListener elkValuesListener = new UDElkValuesListener() {
		@Override
		public void onTopologyChanged() {
			// update zone list
			SortedSet<UDElkValues.Zone> zones = UDElkValues.getInstance().getZones();
			synchronized (ncaPhrases){
				ncaZones.removeAllElements();
				for(UDElkValues.Zone zone:zones) {
					ncaZones.add(NCAEntry.create(zone.name, "182", zone.id+"", ELK_SPEAK_CAT));
				}
				NCAEntry.sortByName(ncaZones);
			}			
			updateComboBoxes();
		}
	};


    void updateOptionals() {
        // Compares by identity with the speakWordName instance added to the list, so only that
        // object counts as Word; Phrase or an empty list gives false.
        isSpeakWord = UDGuiUtil.getSelected(speakComboBox) == speakWordName;
        wordComboBox.setVisible(isSpeakWord);
        phraseComboBox.setVisible(!isSpeakWord);
    }

    public static boolean setValues (SpeakValues values, Integer wordId, Integer phraseId) {
        values.clear();
        boolean isWord;
        // A non-null wordId wins over phraseId; the result is false when the id resolves to no
        // entry, e.g. an unknown word id leaves word null.
        if (isWord=(wordId != null)) {
            values.word = NCAEntry.getNCAEntry("181", wordId + "", ELK_SPEAK_CAT);
        } else {
            values.phrase = NCAEntry.getNCAEntry("182", phraseId + "", ELK_SPEAK_CAT);
        }
        return isWord && values.word != null || !isWord && values.phrase != null;
    }

    public void setWidgetFromValues(SpeakValues values) {
        String name = values.isWord()?speakWordName:speakPhraseName;
        UDGuiUtil.setSelected(speakComboBox, name);
        UDGuiUtil.setSelected(wordComboBox, values.word);
        UDGuiUtil.setSelected(phraseComboBox, values.phrase);
    }

    public void readValues(UDTriggerResponse response) {
        // Anything else in obj1, including null, is replaced so the cast below holds.
        if (!(response.obj1 instanceof SpeakValues)) {
            response.obj1 = new SpeakValues();
        }

        SpeakValues skip = (SpeakValues) response.obj1;
        // Only the shown list's entry is kept and the other is set to null, so isWord matches the
        // chosen type.
        skip.word=isSpeakWord?(NCAEntry)UDGuiUtil.getSelected(wordComboBox):null;
        skip.phrase=!isSpeakWord?(NCAEntry)UDGuiUtil.getSelected(phraseComboBox):null;
    }

    public void setVisible (boolean visible) {
        speakComboBox.setVisible(visible);
        wordComboBox.setVisible(visible && isSpeakWord);
        phraseComboBox.setVisible(visible && !isSpeakWord);
    }

    public StringBuffer appendXml(StringBuffer sb, UDTriggerResponse response) {
        SpeakValues values = (SpeakValues)response.obj1;
        // Without values nothing is written; otherwise the elkspeak element is written even when
        // both entries are null.
        if(values==null){
        	return sb;
        }
        sb.append("<elkspeak>");
        if(values.word!=null) {
        	sb.append("<word>"); 
        	sb.append(values.word.getValue());
        	sb.append("</word>");
        } else if(values.phrase!=null) {
        	sb.append("<phrase>"); 
        	sb.append(values.phrase.getValue());
        	sb.append("</phrase>");
        }
        sb.append("</elkspeak>");
        return sb;
    }

    public String toString(UDTriggerResponse response) {
    	SpeakValues values=(SpeakValues)response.obj1;
        String tmp = values.isWord() 
        		? 	String.format("Set Elk Speak Word '%s'", NCAEntry.getName(values.word)) 
        		:	String.format("Set Elk Speak Phrase '%s'", NCAEntry.getName(values.phrase));
        return UDUtil.toXmlText(tmp);
    }

	void updateComboBoxes() {
		// Zones come first, then the fixed phrases, each group sorted by name on its own.
		Vector<NCAEntry> v = new Vector<NCAEntry> ();
		v.addAll(ncaZones);
		v.addAll(ncaPhrases);
		UDGuiUtil.replaceAll(phraseComboBox, v);
		UDGuiUtil.replaceAll(wordComboBox, ncaWords);
	}
	
	
    /**
     * Builds entries of the given code with each map id as value and its text as name, sorted by
     * name; an empty map gives an empty list.
     */
    Vector<NCAEntry> initList(String nca, Map<Integer, String> list) {
        Vector<NCAEntry> a = new Vector<NCAEntry>();
        for( Integer id:list.keySet()) {
        	a.add(NCAEntry.create(list.get(id), nca, id+"",ELK_SPEAK_CAT));
        }
        NCAEntry.sortByName(a);
        return a;
    }
    

    void init( ) {
        ncaWords = initList("181", UDElkNls.speakWords);
        ncaPhrases = initList("182", UDElkNls.speakPhrases);
        ncaZones=new Vector<NCAEntry>();
    }


    public static class SpeakValues {
    	NCAEntry word; // selected word, null when a phrase is spoken
    	NCAEntry phrase; // selected phrase

        boolean isWord() {
         return word!=null;
        }

        public SpeakValues() {
            clear();
        }

        public void clear() {
        	word=null;
        	phrase=null;
        }
    }
}
