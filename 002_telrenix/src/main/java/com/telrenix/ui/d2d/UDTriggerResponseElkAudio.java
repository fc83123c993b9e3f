/*
 * Connects the Elk audio response to caller-supplied zone, source and command combo boxes and a
 * value spinner. The spinner is shown only for the volume command. The zone and source lists are
 * rebuilt from UDElkValues whenever its listener reports a topology change, and once at
 * construction. The commands come from a fixed table under control "171". readValues and
 * setWidgetFromValues copy selections to and from an AudioValues kept in the response's obj1.
 * appendXml and toString read that same AudioValues.
 */
package com.telrenix.ui.d2d;

import com.telrenix.common.UDUtil;
import com.telrenix.common.ui.UDGuiUtil;
import com.telrenix.common.ui.widgets.UD2SpinnerWidget;
import com.telrenix.device.model.elk.UDElkValues;
import com.telrenix.device.model.elk.UDElkValuesListener;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.SortedSet;
import java.util.Vector;

import javax.swing.JComboBox;

public class UDTriggerResponseElkAudio {
    /**
     * Category given to every entry created here, and used again for lookups in setValues.
     */
    private static final String ELK_AUD_CMD_CAT = "ELK_AUD_CMD_CAT";
    /**
     * While they are rebuilt, each list is guarded by synchronizing on the Vector itself.
     */
    private Vector<NCAEntry> audioSourceEntries = new Vector<NCAEntry>();
    private Vector<NCAEntry> audioZoneEntries = new Vector<NCAEntry>();
    
    final JComboBox zoneComboBox;
    final JComboBox sourceComboBox;
    final JComboBox cmdComboBox;
    final UD2SpinnerWidget<Integer> valueSpinner;
    
    
    final UDElkValuesListener elkValuesListener = new UDElkValuesListener() {
        @Override
        public void onTopologyChanged() {
            SortedSet<UDElkValues.AudioSource> sources = UDElkValues.getInstance().getAudioSources();
            SortedSet<UDElkValues.AudioZone> zones = UDElkValues.getInstance().getAudioZones();
            
            synchronized (UDTriggerResponseElkAudio.this.audioSourceEntries) {
                // Emptied before refilling, so the list holds only the current sources. It is
                // sorted by name after filling.
                UDTriggerResponseElkAudio.this.audioSourceEntries.removeAllElements();
            
                for (UDElkValues.AudioSource source : sources) {
                    // The control "ELK_AUD_SRC" and the id string must match what setValues looks
                    // up for a source to be found later.
                    audioSourceEntries.add(NCAEntry.create(source.name, "ELK_AUD_SRC", String.valueOf(source.id), ELK_AUD_CMD_CAT));
                }
                NCAEntry.sortByName(audioSourceEntries);
            }
            synchronized (UDTriggerResponseElkAudio.this.audioZoneEntries) {
                UDTriggerResponseElkAudio.this.audioZoneEntries.removeAllElements();
                for (UDElkValues.AudioZone zone : zones) {
                    // Zones follow the same pattern under control "ELK_AUD_Z".
                    audioZoneEntries.add(NCAEntry.create(zone.name, "ELK_AUD_Z", String.valueOf(zone.id), ELK_AUD_CMD_CAT));
                }
                NCAEntry.sortByName(audioZoneEntries);
            }
            
            // Pushes both rebuilt lists into their combo boxes.
            UDTriggerResponseElkAudio.this.updateComboBoxes();
            
        }
    };

    /**
     * Every command shares control "171" and differs by value string, which appendXml writes as
     * <cmd>. Volume is the entry whose value "10" turns the spinner on.
     */
    NCAEntry ncaAudioCmds[] = {
        NCAEntry.create("Power On",          "171","1",  ELK_AUD_CMD_CAT),
        NCAEntry.create("Power Off",          "171","0",  ELK_AUD_CMD_CAT),
        NCAEntry.create("Power Toggle On/Off",          "171","2",  ELK_AUD_CMD_CAT),

        NCAEntry.create("Play",          "171","11",  ELK_AUD_CMD_CAT),
        NCAEntry.create("Pause",          "171","12",  ELK_AUD_CMD_CAT),
        NCAEntry.create("Stop",          "171","13",  ELK_AUD_CMD_CAT),

        NCAEntry.create("Volume",          "171","10",  ELK_AUD_CMD_CAT),
        NCAEntry.create("Volume Down",          "171","7",  ELK_AUD_CMD_CAT),
        NCAEntry.create("Volume Up",          "171","8",  ELK_AUD_CMD_CAT),
        NCAEntry.create("Mute Audio",          "171","9",  ELK_AUD_CMD_CAT),
        NCAEntry.create("Minus",          "171","16",  ELK_AUD_CMD_CAT),
        NCAEntry.create("Plus",          "171","17",  ELK_AUD_CMD_CAT),

        NCAEntry.create("Next Source",          "171","3",  ELK_AUD_CMD_CAT),
        NCAEntry.create("Source input",          "171","4",  ELK_AUD_CMD_CAT),
        NCAEntry.create("Previous Select",          "171","5",  ELK_AUD_CMD_CAT),
        NCAEntry.create("Next Select",          "171","6",  ELK_AUD_CMD_CAT),
        
        NCAEntry.create("Select Favorite 1",          "171","14",  ELK_AUD_CMD_CAT),
        NCAEntry.create("Select Favorite 2",          "171","15",  ELK_AUD_CMD_CAT),
        
        NCAEntry.create("All Zones Off",          "171","18",  ELK_AUD_CMD_CAT),        
        NCAEntry.create("All Zones On",          "171","19",  ELK_AUD_CMD_CAT),

    };
    
    public UDTriggerResponseElkAudio(JComboBox aZoneComboBox, 
            JComboBox aSourceComboBox,
            JComboBox aCmdComboBox,
            UD2SpinnerWidget<Integer> aValueSpinner) {
        zoneComboBox = aZoneComboBox;
        sourceComboBox = aSourceComboBox;
        cmdComboBox = aCmdComboBox;
        valueSpinner = aValueSpinner;
        
        // Registers the "171" control under this category before the command table is used.
        NCAEntry.addCategoryMap(ELK_AUD_CMD_CAT,"171", ELK_AUD_CMD_CAT);
        
        // Registered before the first fill, so topology changes after construction also refresh
        // the boxes.
        UDElkValues.getInstance().addEventListener(elkValuesListener);

        initComboBoxes();
        
        // Fills the zone and source boxes now, without waiting for the first event.
        elkValuesListener.onTopologyChanged();

    
    }

    private void updateOptionals() {
        // the value spinner is shown only for the volume command
        NCAEntry val = (NCAEntry) UDGuiUtil.getSelected(cmdComboBox);
        boolean on = val!=null && val.getValue() == "10" ; // volume level
        this.valueSpinner.setVisible(on);
    }
    
    private void initComboBoxes() {
        
        UDGuiUtil.replaceAll(cmdComboBox, ncaAudioCmds);
        

        // Recomputes spinner visibility each time the command selection changes.
        cmdComboBox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                updateOptionals();
            }
        });
     }
    
        
        /**
         * Holds the selected zone, source, command and volume. A null field means nothing is
         * selected.
         */
        static public class AudioValues {
            NCAEntry zone;
            NCAEntry source;
            NCAEntry cmd;
            Integer val;
            
            public AudioValues() {
                this.clear();
            }

            public void clear() {
                zone =null;
                source  =null;
                cmd =null;
                val =null;
            }
            
        }
        
    /**
     * All three id arguments must be non-null because each one is turned into a string. Fields are
     * cleared first, so a failed lookup leaves only that field null. The result is true only when
     * zone, source and command are all found. val is copied as given and may be null.
     */
    public static boolean setValues(AudioValues values, Integer aZoneEntry,Integer aSourceEntry, Integer aCmdEntry, Integer aValueEntry) {
        values.clear();
        values.zone = NCAEntry.getNCAEntry("ELK_AUD_Z", aZoneEntry.toString(),ELK_AUD_CMD_CAT);
        values.source = NCAEntry.getNCAEntry("ELK_AUD_SRC", aSourceEntry.toString(),ELK_AUD_CMD_CAT);
        values.cmd= NCAEntry.getNCAEntry("171", aCmdEntry.toString(),ELK_AUD_CMD_CAT);
        values.val = aValueEntry;
        
        return values.zone != null && 
                values.source != null && 
                values.cmd != null &&
                true;
    }
        
    public void setWidgetFromValues(AudioValues values) {     
        UDGuiUtil.setSelected(zoneComboBox, values.zone);        
        UDGuiUtil.setSelected(sourceComboBox, values.source);        
        UDGuiUtil.setSelected(cmdComboBox, values.cmd);        
        // A missing volume shows the spinner at 0.
        this.valueSpinner.setValue(values.val==null? 0 : values.val);
    }

    
    public void readValues(UDTriggerResponse response) {
        // Replaces obj1 when it is null or holds some other type, then updates the same object in
        // place.
        if(response.obj1 instanceof AudioValues == false ) {
            response.obj1 = new AudioValues();
        }
        final AudioValues c = (AudioValues) response.obj1;
        c.zone =  (NCAEntry) UDGuiUtil.getSelected(zoneComboBox);
        c.source =  (NCAEntry) UDGuiUtil.getSelected(sourceComboBox);
        c.cmd =  (NCAEntry) UDGuiUtil.getSelected(cmdComboBox);        
        // The volume is recorded only while the spinner is visible. Otherwise it is null, so
        // appendXml omits <val>.
        c.val =  (Integer) (valueSpinner.isVisible()? valueSpinner.getValue() : null);
    }

    public void setVisible(boolean b) {
        zoneComboBox.setVisible(b);
        sourceComboBox.setVisible(b);
        cmdComboBox.setVisible(b);
        // Hiding hides the spinner too. Showing re-applies the volume rule instead of forcing the
        // spinner on.
        if(!b) {
            valueSpinner.setVisible(false);
        } else {
            updateOptionals();
        }
    }
    public StringBuffer appendXml(StringBuffer b, UDTriggerResponse entry) {
        final AudioValues c = (AudioValues) entry.obj1;
        // With no values, nothing is written. Any object in obj1 that is not an AudioValues makes
        // the cast throw.
        if( c==null) return b;

        // <elkaudio><zone>1:4</zone><source>2:2</source><cmd>3</cmd></elkaudio>
        b.append("<elkaudio>");
        // Each child is written only if set. Example: zone value "1", cmd "10" and val 35, with no
        // source, give <elkaudio><zone>1</zone><cmd>10</cmd><val>35</val></elkaudio>.
        if( c.zone!=null ) b.append("<zone>").append(c.zone.getValue()).append("</zone>");
        if( c.source!=null ) b.append("<source>").append(c.source.getValue()).append("</source>");
        if( c.cmd!=null ) b.append("<cmd>").append(c.cmd.getValue()).append("</cmd>");
        if( c.val!=null ) b.append("<val>").append(c.val).append("</val>");
        b.append("</elkaudio>");
        return b;
    }
    public String toString(UDTriggerResponse e) {
        
        // Expects obj1 to hold an AudioValues already, as readValues leaves it.
        final AudioValues c = (AudioValues) e.obj1;
        // Example: val 35 adds " = 35" after the command name. A null val adds nothing.
        final String val = (c.val==null? "" : (" = "+ c.val.toString()));

        return UDUtil.toXmlText(String.format("Set Elk Audio '%s' '%s' %s%s", NCAEntry.getName(c.zone), NCAEntry.getName(c.source), NCAEntry.getName(c.cmd), val));
    }

    /**
     * Replaces the zone and source items with the current contents of the two lists.
     */
    private void updateComboBoxes() {
        UDGuiUtil.replaceAll(zoneComboBox, audioZoneEntries);        
        UDGuiUtil.replaceAll(sourceComboBox, audioSourceEntries);        
    }
    
}
