/*
 * Builds the Swing panel for managing programs: a summary table under a bulk-action bar, and a
 * split pane with the program tree on the left and the editor on the right. The editor has a
 * fixed-size card area for schedule, condition, action and comment editing, and a list of program
 * lines with buttons to reorder and remove them. The constructor picks platform sizes, creates a
 * UDTriggerManager, builds and wires every component in initComponents, then asks the manager to
 * fill in values. Listeners mostly forward straight to that manager, often with a boolean or a
 * card number, and saving runs on a new thread.
 */
package com.telrenix.ui.d2d;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.util.Date;
import java.util.Random;

/**
 * A JPanel whose own layout holds only programTabbedPanel; every other container built in
 * initComponents is reachable through public fields. The class keeps no program data of its own.
 * Selections and values live in the Swing components, and actions are delegated to the manager in
 * tm.
 */
public class UDTriggerUI extends javax.swing.JPanel {

    private static final long serialVersionUID = -206958335L;
    /**
     * Manager created by the constructor from this panel, the device and the platform. It must
     * exist before initComponents runs, because that method takes the tree, the content list model
     * and the repeat spinner model from it. Every forwarding handler below also calls into it.
     */
    private UDTriggerManager tm;

    /**
     * Default sizes for the schedule start/stop combos and the edit pane; initMac supplies larger
     * ones. One of the two must run before initComponents, which applies both dimensions to
     * components.
     */
    private void initDefault() {
        // Width 70, height 22. The same Dimension object is given to ftStartComboBox and
        // ftStopComboBox as their minimum, maximum and preferred size, so both combos are held at
        // exactly 70 by 22.
        dimFromToType = new java.awt.Dimension(70, 22);
        // 719 by 131 here against 719 by 151 in initMac, so the edit pane is 20 pixels taller on
        // that branch while its width stays the same.
        dimEditPanel = new java.awt.Dimension(719, 131);
    }

    /**
     * Order matters here. The d2d refresh calls run first, then the manager is created, platform
     * sizes are chosen and the panel background is set. Only then are components built, the
     * summary bar recoloured and values filled in by the manager. initComponents pulls objects
     * from tm and reads dimFromToType, dimEditPanel and getBackground(). Running it earlier would
     * give it a null manager, unset sizes or the wrong background.
     */
    public UDTriggerUI(UDTriggerDevice device, UDTriggerPlatform platform) {
        // Both refresh calls run before anything below reads d2d members such as bgColor, isMac()
        // or nodeComboBoxDimension.
        d2d.refresh27Compliant();
        d2d.refreshSupportVariables();
        // The manager receives this panel while every component field except conditionCardPanel is
        // still null; initComponents assigns them a few steps later.
        tm = new UDTriggerManager(this, device, platform);
        // Platform-specific component sizes
        if (d2d.isMac()) {
            // The initMac branch gives the start/stop combos a width of 100 instead of 70 and the
            // edit pane a height of 151 instead of 131.
            initMac();
        } else {
            initDefault();
        }

        // This is set before initComponents because many components there copy this panel's
        // getBackground(). If this line moved after initComponents, those components would keep
        // the panel's earlier background.
        setBackground(d2d.bgColor);

        // Creates, configures and lays out every component and registers all listeners; the public
        // fields are non-null only after this returns.
        initComponents();
        // Overrides the label text set in initComponents
        jLabel1.setText("On Days:");
        // set background color according to the theme
        summaryActionPanel.setBackground(d2d.bgColor);
        // initComponents gave the summary bar a gray background and an etched border, and its
        // three buttons copied that gray. These lines replace both with the theme colour and no
        // border, so the visible result comes from here.
        summaryActionPanel.setBorder(null);
        summaryActionRefresh.setBackground(d2d.bgColor);
        summaryActionEdit.setBackground(d2d.bgColor);
        summaryActionButton.setBackground(d2d.bgColor);
        // Runs last, once every public component field has been assigned and all listeners are
        // attached, so anything the manager sets on a component here can already reach the
        // handlers wired in initComponents.
        tm.initValues();
    }

    /**
     * Returns the single manager built in the constructor; every handler in this panel uses the
     * same instance.
     */
    public UDTriggerManager getTriggerManager() {
        return tm;
    }

    /**
     * Stamps each trigger returned by d2d.tm.getTriggerList() with a last run time and a last
     * finish time. Both are drawn at random around the current clock, and the method returns true
     * in every case.
     */
    public boolean updateStatus(String cmd) {
        long millis = System.currentTimeMillis();
        // The generator is seeded from the clock, so two calls within the same millisecond produce
        // the same sequence of offsets.
        Random genR = new Random(millis);
        for (UDTrigger tt : d2d.tm.getTriggerList()) {
            // The base time is read again for each trigger, so later triggers in the list start
            // from a slightly later now.
            long x = System.currentTimeMillis();
            // Java's remainder keeps the sign of the dividend, so z lies between -224999 and
            // 224999 ms. For example, z = -100000 puts the run time 100 seconds before now.
            long z = genR.nextLong()%(225000);
            x += z;
            tt.setLastRunTime(new Date(x));
            // The finish offset is drawn the same way, in -24999..24999 ms, and added to the run
            // time. The finish time therefore lands within about 25 seconds on either side of the
            // run time, before it included.
            x += (genR.nextLong()%(25000));
            tt.setLastFinishTime(new Date(x));
        }
        // The result does not depend on the list or the offsets drawn.
        return true;
    }

    /**
     * Builds the whole component tree in one pass. It first instantiates the fields, then
     * configures the summary area, the tree side of the split pane, the edit cards, the
     * add-to-program bar, the program line list and finally this panel's own layout. The tree, the
     * list model and the spinner model come from tm, so the manager must already exist. Each
     * listener is an anonymous class that calls one private handler.
     */
    private void initComponents() {
        mainSummaryPanel = new javax.swing.JPanel();
        summaryActionPanel = new javax.swing.JPanel();
        summaryActionButton = new javax.swing.JButton();
        summaryActionComboBox = new javax.swing.JComboBox();
        summaryActionLabel = new javax.swing.JLabel();
        summaryActionSortInstructions = new javax.swing.JLabel();
        summaryActionRefresh = new javax.swing.JButton();
        summaryActionEdit = new javax.swing.JButton();
        mainSummaryTableScrollPane = new javax.swing.JScrollPane();
        mainSummaryTable = new javax.swing.JTable();
        TreeConditionsSplitPane = new javax.swing.JSplitPane();
        triggerList = new javax.swing.JPanel();
        triggerTreeJScrollPane = new javax.swing.JScrollPane();
        // The manager builds the tree rather than this method, so its model and node types are
        // whatever the manager supplies. The selection listener added below is this panel's only
        // hook on the tree.
        triggerTree = tm.newTriggerTree();
        triggerButtonPanel = new javax.swing.JPanel();
        undoAllTriggersButton = new javax.swing.JButton();
        newTriggerButton = new javax.swing.JButton();
        newFolderButton = new javax.swing.JButton();
        saveAllTriggersButton = new javax.swing.JButton();
        mainContentPanel = new javax.swing.JPanel();
        programTriggerPanel = new javax.swing.JPanel();
        triggerContentSelectedPanel = new javax.swing.JPanel();
        editPane = new javax.swing.JPanel();
        fromToDateCard = new javax.swing.JPanel();
        ftTimeOnlyCheckbox = new javax.swing.JCheckBox();
        // The date-time choosers and the time-offset choosers are classes from this package. They
        // are configured below with backgrounds, and the two date choosers also get property
        // change listeners.
        ftFromChooser = new com.telrenix.ui.d2d.UDDateTimeChooser();
        ftToChooser = new com.telrenix.ui.d2d.UDDateTimeChooser();
        ftStartComboBox = new javax.swing.JComboBox();
        ftStopComboBox = new javax.swing.JComboBox();
        dowSunCheckbox = new javax.swing.JCheckBox();
        dowMonCheckbox = new javax.swing.JCheckBox();
        dowTueCheckbox = new javax.swing.JCheckBox();
        dowWedCheckbox = new javax.swing.JCheckBox();
        dowThuCheckbox = new javax.swing.JCheckBox();
        dowFriCheckbox = new javax.swing.JCheckBox();
        dowAllCheckbox = new javax.swing.JCheckBox();
        jLabel1 = new javax.swing.JLabel();
        dowSatCheckbox = new javax.swing.JCheckBox();
        scheduleConjunctionComboBox = new javax.swing.JComboBox();
        ftToOffsetChooser = new com.telrenix.ui.d2d.UDTimeOffsetChooser();
        noTriggerCard = new javax.swing.JPanel();
        noTriggerTextPane = new javax.swing.JTextPane();
        conditionCard = new javax.swing.JPanel();
        conditionValuesComboBox = new javax.swing.JComboBox();
        conditionOperatorComboBox = new javax.swing.JComboBox();
        conditionNodeComboBox = new javax.swing.JComboBox();
        conditionControlSpacer = new javax.swing.JPanel();
        conditionControlComboBox = new javax.swing.JComboBox();
        conditionSubcatSpacer = new javax.swing.JPanel();
        conditionSubcatComboBox = new javax.swing.JComboBox();
        conditionConjunctionComboBox = new javax.swing.JComboBox();
        conditionTypeComboBox = new javax.swing.JComboBox();
        conditionX10Message = new com.telrenix.ui.d2d.UDX10Message();
        responseCard = new javax.swing.JPanel();
        responseTypePanel = new javax.swing.JPanel();
        responseSetNodeCard = new javax.swing.JPanel();
        responseNodeComboBox = new javax.swing.JComboBox();
        responseValuesComboBox = new javax.swing.JComboBox();
        jLabel2 = new javax.swing.JLabel();
        responseX10Card = new javax.swing.JPanel();
        responseX10Message = new com.telrenix.ui.d2d.UDX10Message();
        responseNotifyCard = new javax.swing.JPanel();
        responseNotifyComboBox = new javax.swing.JComboBox();
        responseNotifyContentComboBox = new javax.swing.JComboBox();
        responseRunProgramCard = new javax.swing.JPanel();
        responseRunProgramComboBox = new javax.swing.JComboBox();
        responseProgramActionComboBox = new javax.swing.JComboBox();
        responseWaitCard = new javax.swing.JPanel();
        responseWaitTimeOffsetChooser = new com.telrenix.ui.d2d.UDTimeOffsetChooser();
        responseWaitIsRandomCheckBox = new javax.swing.JCheckBox();
        responseRepeatCard = new javax.swing.JPanel();
        responseRepeatTimes = new javax.swing.JSpinner();
        responseRepeatTimesLabel = new javax.swing.JLabel();
        responseRepeatIsRandomCheckBox = new javax.swing.JCheckBox();
        responseRepeatTimeOffsetChooser = new com.telrenix.ui.d2d.UDTimeOffsetChooser();
        responseRepeatTypeComboBox = new javax.swing.JComboBox();
        jLabel3 = new javax.swing.JLabel();
        responseTypeComboBox = new javax.swing.JComboBox();
        commentCard = new javax.swing.JPanel();
        jScrollPane1 = new javax.swing.JScrollPane();
        programComment = new javax.swing.JTextArea();
        jLabel4 = new javax.swing.JLabel();
        selectedAddButton = new javax.swing.JButton();
        selectedAddFinallyButton = new javax.swing.JButton();
        selectedUpdateButton = new javax.swing.JButton();
        selectedAddThenButton = new javax.swing.JButton();
        addScheduleButton = new javax.swing.JButton();
        addConditionButton = new javax.swing.JButton();
        addResponseButton = new javax.swing.JButton();
        triggerIsEnabledCheckbox = new javax.swing.JCheckBox();
        changeCommentButton = new javax.swing.JButton();
        programContentJPanel = new javax.swing.JPanel();
        triggerContentScrollPane = new javax.swing.JScrollPane();
        triggerContentJList = new javax.swing.JList();
        programContentButtonsJPanel = new javax.swing.JPanel();
        selectedMoveUpButton = new javax.swing.JButton();
        selectedMoveDownButton = new javax.swing.JButton();
        showLinesCheckbox = new javax.swing.JCheckBox();
        selectedRemoveButton = new javax.swing.JButton();
        andButton = new javax.swing.JButton();
        orButton = new javax.swing.JButton();
        programTabbedPanel = new javax.swing.JTabbedPane();

        // Initialize all the components in the summary table panel
        mainSummaryPanel.setLayout(new java.awt.BorderLayout());

        mainSummaryPanel.setBackground(d2d.bgColor);
        // The panel is not opaque, so the background colour set on the line above is not painted
        // by this panel; what shows through comes from its parent.
        mainSummaryPanel.setOpaque(false);
        // Build the summary action panel at top of summary table

        summaryActionPanel.setBackground(new Color(204, 204, 204));
        // The gray background and etched border set here do not last; the constructor replaces
        // both after initComponents returns.
        summaryActionPanel.setBorder(javax.swing.BorderFactory.createEtchedBorder());

        // The buttons copy the bar's background as it is at this moment, which is the gray, and
        // the constructor later recolours them with the theme colour.
        summaryActionButton.setBackground(summaryActionPanel.getBackground());
        summaryActionButton.setText("Apply");
        summaryActionButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                summaryActionButtonActionPerformed(evt);
            }
        });

        // Index 0 is a '-Select-' placeholder in front of the four bulk actions. The model is set
        // before the listener is added, so filling it cannot reach the handler. Later programmatic
        // selection changes on a JComboBox do fire action events.
        summaryActionComboBox.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "-Select-", "Enable", "Disable", "Fire", "Stop" }));
        summaryActionComboBox.setOpaque(false);
        summaryActionComboBox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                summaryActionComboBoxActionPerformed(evt);
            }
        });

        summaryActionLabel.setText("All Selected");

        // The sort hint gets a fixed blue text colour that does not follow the theme colours used
        // elsewhere.
        summaryActionSortInstructions.setForeground(new java.awt.Color(0, 51, 204));
        summaryActionSortInstructions.setText("Click Column Heading to Sort");

        summaryActionRefresh.setBackground(summaryActionPanel.getBackground());
        summaryActionRefresh.setText("Refresh");
        summaryActionRefresh.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                summaryActionRefreshActionPerformed(evt);
            }
        });

        summaryActionEdit.setBackground(summaryActionPanel.getBackground());
        summaryActionEdit.setText("Edit");
        summaryActionEdit.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                summaryActionEditActionPerformed(evt);
            }
        });

        org.jdesktop.layout.GroupLayout jPanel1Layout = new org.jdesktop.layout.GroupLayout(summaryActionPanel);
        summaryActionPanel.setLayout(jPanel1Layout);
        // The action combo, the 'All Selected' label and the Apply button sit together on the
        // left. A gap of at least 392 pixels that can grow without limit pushes Edit, Refresh and
        // the sort hint to the right edge, with a fixed 25-pixel gap before the hint.
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(summaryActionComboBox, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(summaryActionLabel)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(summaryActionButton)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 392, Short.MAX_VALUE)
                .add(summaryActionEdit)                        
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(summaryActionRefresh)
                .add(25, 25, 25)
                .add(summaryActionSortInstructions)
                .addContainerGap())
        );
        // All items share one baseline. The combo is pinned to 20 pixels high and the three
        // buttons to 17, so the bar stays short whatever the buttons' natural height.
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                .add(summaryActionComboBox, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 20, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(summaryActionLabel)
                .add(summaryActionButton, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 17, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(summaryActionSortInstructions)
                .add(summaryActionRefresh, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 17, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE) 
                .add(summaryActionEdit, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 17, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
        );

        // The action bar runs across the top of the summary panel, and the table fills the centre
        // below it.
        mainSummaryPanel.add(summaryActionPanel, java.awt.BorderLayout.NORTH);

        // Now build the table for the main panel
        mainSummaryTableScrollPane.setBackground(d2d.bgColor);
        mainSummaryTableScrollPane.setBorder(null);
        mainSummaryTableScrollPane.setOpaque(false);
        mainSummaryTable.setBackground(d2d.bgColor);
        mainSummaryTable.setForeground(d2d.fgColor);
        // A new UDTriggerSummaryTableModel is created here rather than taken from the manager;
        // code that needs its rows reaches it through mainSummaryTable.getModel().
        mainSummaryTable.setModel(new UDTriggerSummaryTableModel());
        // The table is not opaque, so its theme background set above does not paint behind the
        // cells.
        mainSummaryTable.setOpaque(false);
        mainSummaryTableScrollPane.setViewportView(mainSummaryTable);
        mainSummaryPanel.add(mainSummaryTableScrollPane, java.awt.BorderLayout.CENTER);

        TreeConditionsSplitPane.setBackground(getBackground());
        TreeConditionsSplitPane.setBorder(null);
        // The divider starts 190 pixels from the left, matching the 190-pixel default width the
        // tree scroll pane gets in the left panel's layout.
        TreeConditionsSplitPane.setDividerLocation(190);
        // The remembered last location is seeded with the same 190, so the split pane's stored
        // previous position starts equal to the current one.
        TreeConditionsSplitPane.setLastDividerLocation(190);

        triggerList.setBackground(getBackground());

        triggerTreeJScrollPane.setBorder(null);

        triggerTree.setBackground(getBackground());
        // The titled border sits on the tree itself inside a scroll pane whose own border is
        // removed. The 'Programs' caption is therefore part of the scrolled view.
        triggerTree.setBorder(javax.swing.BorderFactory.createTitledBorder("Programs"));
        // The tree selection event is dropped before the manager is called. Whatever the manager
        // learns about the new selection, it has to get from triggerTree or from its own state.
        triggerTree.addTreeSelectionListener(new javax.swing.event.TreeSelectionListener() {
            public void valueChanged(javax.swing.event.TreeSelectionEvent evt) {
                triggerTreeValueChanged(evt);
            }
        });

        triggerTreeJScrollPane.setViewportView(triggerTree);

        triggerButtonPanel.setBackground(getBackground());
        triggerButtonPanel.setBorder(javax.swing.BorderFactory.createTitledBorder("Manage Programs"));

        undoAllTriggersButton.setBackground(getBackground());
        // Font style 0 is Font.PLAIN at 10 points. All four management buttons use this small font
        // and 2/4 pixel margins, and their widths are fixed further down.
        undoAllTriggersButton.setFont(new java.awt.Font("Tahoma", 0, 10));
        undoAllTriggersButton.setText("Undo Changes");
        undoAllTriggersButton.setMargin(new java.awt.Insets(2, 4, 2, 4));
        // Undo runs directly on the event dispatch thread, unlike saving, which its handler moves
        // onto a separate thread.
        undoAllTriggersButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                undoChangedTriggers(evt);
                }
            });

        newTriggerButton.setBackground(getBackground());
        newTriggerButton.setFont(new java.awt.Font("Tahoma", 0, 10));
        newTriggerButton.setText("New Program");
        newTriggerButton.setMargin(new java.awt.Insets(2, 4, 2, 4));
        newTriggerButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                addNewTrigger(evt);
                }
            });

        newFolderButton.setBackground(getBackground());
        newFolderButton.setFont(new java.awt.Font("Tahoma", 0, 10));
        newFolderButton.setText("New Folder");
        newFolderButton.setMargin(new java.awt.Insets(2, 4, 2, 4));
        // New Folder and New Program each forward to their own manager method with no arguments.
        newFolderButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                addNewFolder(evt);
                }
        });

        saveAllTriggersButton.setBackground(getBackground());
        saveAllTriggersButton.setFont(new java.awt.Font("Tahoma", 0, 10));
        saveAllTriggersButton.setText("Save Changes");
        saveAllTriggersButton.setMargin(new java.awt.Insets(2, 4, 2, 4));
        saveAllTriggersButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                saveChangedTriggers(evt);
                }
            });

        // This is the fixed width of each of the four management buttons: 79 pixels, or 90 when
        // d2d.isMac() is true. Two buttons share a row, so a row needs 2 × 79 = 158 pixels plus a
        // related gap, or 180 plus the gap on the other branch.
        int iButton = 79;
        if (d2d.isMac()) iButton = 90;
        org.jdesktop.layout.GroupLayout jPanel2Layout = new org.jdesktop.layout.GroupLayout(triggerButtonPanel);
        triggerButtonPanel.setLayout(jPanel2Layout);
        // Two rows: New Program beside Undo Changes, and New Folder beside Save Changes. Each
        // button is pinned to iButton wide, and the trailing container gap can grow, so extra
        // width goes to the right of the buttons.
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel2Layout.createSequentialGroup()
                .add(jPanel2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jPanel2Layout.createSequentialGroup()
                        .add(newTriggerButton, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, iButton, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(undoAllTriggersButton, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, iButton, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                    .add(jPanel2Layout.createSequentialGroup()
                        .add(newFolderButton, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, iButton, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(saveAllTriggersButton, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, iButton, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)))
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // Vertically the same two rows, each aligned on its baseline and separated by a related
        // gap.
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel2Layout.createSequentialGroup()
                .add(jPanel2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(newTriggerButton)
                    .add(undoAllTriggersButton))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanel2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(newFolderButton)
                    .add(saveAllTriggersButton)))
        );

        org.jdesktop.layout.GroupLayout jPanel3Layout = new org.jdesktop.layout.GroupLayout(triggerList);
        triggerList.setLayout(jPanel3Layout);
        // The button panel and the tree scroll pane share the full width. The tree scroll pane
        // defaults to 190 wide and may grow to 32767, the same ceiling as Short.MAX_VALUE.
        jPanel3Layout.setHorizontalGroup(
            jPanel3Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(triggerButtonPanel, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .add(triggerTreeJScrollPane, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 190, 32767)
        );
        
        // The tree scroll pane on top starts at 525 pixels high and takes all spare height, while
        // the management button panel below stays at its preferred height.
        jPanel3Layout.setVerticalGroup(
            jPanel3Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel3Layout.createSequentialGroup()
                .add(triggerTreeJScrollPane, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 525, Short.MAX_VALUE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(triggerButtonPanel, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
        );

        // The tree and its buttons form the left half of the split; the editor becomes the right
        // half at the end of this method.
        TreeConditionsSplitPane.setLeftComponent(triggerList);

        mainContentPanel.setBackground(getBackground());

        programTriggerPanel.setBackground(getBackground());
        // The titled border 'Add To Program' frames the schedule, condition, action and comment
        // buttons together with the edit area under them.
        programTriggerPanel.setBorder(javax.swing.BorderFactory.createTitledBorder("Add To Program"));

        triggerContentSelectedPanel.setBackground(getBackground());
        // A titled border with an empty title draws the border line without caption text.
        triggerContentSelectedPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(""));

        // All edit cards share the size of the edit pane
        editPane.setLayout(new CardLayout());
        // Minimum, maximum and preferred sizes are all the same dimension, so no enclosing layout
        // can stretch or shrink the card area. It stays at 719 by 131, or 719 by 151 after
        // initMac.
        editPane.setMaximumSize(dimEditPanel);
        editPane.setMinimumSize(dimEditPanel);        
        editPane.setPreferredSize(dimEditPanel);

        // Scheduler card
        fromToDateCard.setBackground(getBackground());

	    ftTimeOnlyCheckbox.setBackground(getBackground());
	    // The box starts checked. setSelected fires no ActionEvent, so this initial state never
	    // reaches ftTimeOnlyCheckboxChanged; only user clicks or doClick do.
	    ftTimeOnlyCheckbox.setSelected(true);
	    ftTimeOnlyCheckbox.setText("Daily");
	    ftTimeOnlyCheckbox.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
	    ftTimeOnlyCheckbox.setMargin(new java.awt.Insets(0, 0, 0, 0));
	    ftTimeOnlyCheckbox.addActionListener(new java.awt.event.ActionListener() {
	        public void actionPerformed(java.awt.event.ActionEvent evt) {
	            ftTimeOnlyCheckboxChanged(evt);
	        }
	    });

	    ftFromChooser.setBackground(getBackground());
	    // The listener is added without a property name, so any bound property change on the
	    // chooser reaches the handler, not only a change of date. Setting the background first
	    // keeps that change from reaching the manager during construction.
	    ftFromChooser.addPropertyChangeListener(new java.beans.PropertyChangeListener() {
            public void propertyChange(java.beans.PropertyChangeEvent evt) {
                ftFromChooserChanged(evt);
            }
        });

	    ftToChooser.setBackground(getBackground());
	    // Same arrangement as the From chooser: background first, then a listener that hears every
	    // bound property of the component.
	    ftToChooser.addPropertyChangeListener(new java.beans.PropertyChangeListener() {
            public void propertyChange(java.beans.PropertyChangeEvent evt) {
                ftToChooserChanged(evt);
            }
        });

	    // Two fixed choices, set before the listener is attached. Pinning the combo to
	    // dimFromToType holds it at exactly 70 or 100 pixels wide, depending on which size method
	    // ran.
	    ftStartComboBox.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "At", "From" }));
	    ftStartComboBox.setMaximumSize(dimFromToType);
	    ftStartComboBox.setMinimumSize(dimFromToType);
	    ftStartComboBox.setPreferredSize(dimFromToType);
	    ftStartComboBox.addActionListener(new java.awt.event.ActionListener() {
	        public void actionPerformed(
	                java.awt.event.ActionEvent evt) {
	            ftStartStopChanged(evt);
	        }
	    });

	    // The stop combo calls the same handler as the start combo, and the event is dropped, so
	    // the manager is not told which of the two changed.
	    ftStopComboBox.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "A", "B" }));
	    ftStopComboBox.setMaximumSize(dimFromToType);
	    ftStopComboBox.setMinimumSize(dimFromToType);
	    ftStopComboBox.setPreferredSize(dimFromToType);
	    ftStopComboBox.addActionListener(new java.awt.event.ActionListener() {
	    public void actionPerformed(
	            java.awt.event.ActionEvent evt) {
	        ftStartStopChanged(evt);
	    }
	    });

	    // None of the seven single-day checkboxes has a listener; only dowAllCheckbox notifies the
	    // manager, so ticking one day reaches no handler in this class.
	    dowSunCheckbox.setBackground(getBackground());
	    dowSunCheckbox.setText("Sunday");
	    dowSunCheckbox.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
	    dowSunCheckbox.setMargin(new java.awt.Insets(0, 0, 0, 0));

	    dowMonCheckbox.setBackground(getBackground());
	    dowMonCheckbox.setText("Monday");
	    dowMonCheckbox.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
	    dowMonCheckbox.setMargin(new java.awt.Insets(0, 0, 0, 0));

	    dowTueCheckbox.setBackground(getBackground());
	    dowTueCheckbox.setText("Tuesday");
	    dowTueCheckbox.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
	    dowTueCheckbox.setMargin(new java.awt.Insets(0, 0, 0, 0));

	    dowWedCheckbox.setBackground(getBackground());
	    dowWedCheckbox.setText("Wednesday");
	    dowWedCheckbox.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
	    dowWedCheckbox.setMargin(new java.awt.Insets(0, 0, 0, 0));

	    dowThuCheckbox.setBackground(getBackground());
	    dowThuCheckbox.setText("Thursday");
	    dowThuCheckbox.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
	    dowThuCheckbox.setMargin(new java.awt.Insets(0, 0, 0, 0));

	    dowFriCheckbox.setBackground(getBackground());
	    dowFriCheckbox.setText("Friday");
	    dowFriCheckbox.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
	    dowFriCheckbox.setMargin(new java.awt.Insets(0, 0, 0, 0));

	    dowAllCheckbox.setBackground(getBackground());
	    // A bold (style 1) 11-point font sets the All box apart from the single days.
	    dowAllCheckbox.setFont(new java.awt.Font("Tahoma", 1, 11));
	    // Checked at start without firing an ActionEvent, so allWeekdaysCheckBox is not called for
	    // this initial state.
	    dowAllCheckbox.setSelected(true);
	    dowAllCheckbox.setText("All");
	    dowAllCheckbox.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
	    dowAllCheckbox.setMargin(new java.awt.Insets(0, 0, 0, 0));
	    dowAllCheckbox.addActionListener(new java.awt.event.ActionListener() {
	        public void actionPerformed(java.awt.event.ActionEvent evt) {
	            allWeekdaysCheckBox(evt);
	        }
	    });

	    // The constructor replaces this text once initComponents has finished, so it is never what
	    // the panel finally shows.
	    jLabel1.setText("On Weekdays:");

	    dowSatCheckbox.setBackground(getBackground());
	    dowSatCheckbox.setText("Saturday");
	    dowSatCheckbox.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
	    dowSatCheckbox.setMargin(new java.awt.Insets(0, 0, 0, 0));

        // No model is set, so the combo starts with the empty model a default JComboBox creates.
        // It sits at the top of the schedule card.
        scheduleConjunctionComboBox.addActionListener(new java.awt.event.ActionListener() {
	        public void actionPerformed(java.awt.event.ActionEvent evt) {
	            scheduleConjunctionComboBoxActionPerformed(evt);
	        }
	    });

	    ftToOffsetChooser.setBackground(getBackground());

	    org.jdesktop.layout.GroupLayout jPanel4Layout = new org.jdesktop.layout.GroupLayout(fromToDateCard);
	    fromToDateCard.setLayout(jPanel4Layout);
	    // Horizontally the card has three parts. First, the day row: label, All, a fixed 12-pixel
	    // gap, then Saturday through Friday. Second, a trailing-aligned block: one column
	    // right-aligns the start and stop combos, and the other stacks the offset chooser with
	    // ftToChooser, the Daily box and ftFromChooser. Third, the conjunction combo at its
	    // preferred size. ftFromChooser defaults to 742 wide and ftToChooser to 454, and both can
	    // grow.
	    jPanel4Layout.setHorizontalGroup(jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(
	    	jPanel4Layout
        	.createSequentialGroup().addContainerGap()
	        .add(jPanel4Layout
        		.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
		        .add(jPanel4Layout.createSequentialGroup().add(
		                jLabel1).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
		                .add(dowAllCheckbox).add(12, 12, 12).add(
		                        dowSatCheckbox).addPreferredGap(
		                        org.jdesktop.layout.LayoutStyle.RELATED).add(
		                        dowSunCheckbox).addPreferredGap(
		                        org.jdesktop.layout.LayoutStyle.RELATED).add(
		                        dowMonCheckbox).addPreferredGap(
		                        org.jdesktop.layout.LayoutStyle.RELATED).add(
		                        dowTueCheckbox).addPreferredGap(
		                        org.jdesktop.layout.LayoutStyle.RELATED).add(
		                        dowWedCheckbox).addPreferredGap(
		                        org.jdesktop.layout.LayoutStyle.RELATED).add(
		                        dowThuCheckbox).addPreferredGap(
		                        org.jdesktop.layout.LayoutStyle.RELATED).add(
		                        dowFriCheckbox)).add(
        			2,
            		jPanel4Layout.createSequentialGroup().add(
            		jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
            	    .add(ftStartComboBox, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
        					org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).add(ftStopComboBox,
        					org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
        					org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)).addPreferredGap(
        					org.jdesktop.layout.LayoutStyle.RELATED).add(
                    jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(
		                    jPanel4Layout.createSequentialGroup().add(
		                    		ftToOffsetChooser, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
		                    		org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).addPreferredGap(
		                    org.jdesktop.layout.LayoutStyle.RELATED).add(ftToChooser, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 454, Short.MAX_VALUE)
            ).add(ftTimeOnlyCheckbox)
                    		.add(ftFromChooser, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 742,
                                    Short.MAX_VALUE))).add(scheduleConjunctionComboBox,
                            org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,
                            org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
                            org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)).addContainerGap()));
	    // Top to bottom: the conjunction combo, then the day row on one baseline, then a fixed
	    // 8-pixel gap. Next come the start combo beside ftFromChooser pinned at 22 high, then
	    // ftToChooser (22 high) beside the offset chooser and the stop combo. The Daily box
	    // follows, with a growing gap under it.
	    jPanel4Layout
	            .setVerticalGroup(jPanel4Layout
	                    .createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
	                    .add(
	                            jPanel4Layout
	                                    .createSequentialGroup()
	                                    .add(
	                                            scheduleConjunctionComboBox,
	                                            org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,
	                                            org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
	                                            org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
	                                    .addPreferredGap(
	                                            org.jdesktop.layout.LayoutStyle.RELATED)
	                                    .add(
	                                            jPanel4Layout
	                                                    .createParallelGroup(
	                                                            org.jdesktop.layout.GroupLayout.BASELINE)
	                                                    .add(dowSunCheckbox)
	                                                    .add(dowMonCheckbox)
	                                                    .add(dowTueCheckbox)
	                                                    .add(dowWedCheckbox)
	                                                    .add(dowThuCheckbox)
	                                                    .add(dowFriCheckbox).add(dowAllCheckbox).add(
	                                                            dowSatCheckbox).add(jLabel1))
	                                    .add(8, 8, 8)
	                                    .add(
	                                            jPanel4Layout
	                                                    .createParallelGroup(
	                                                            org.jdesktop.layout.GroupLayout.LEADING)
	                                                    .add(
	                                                            ftStartComboBox,
	                                                            org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,
	                                                            org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
	                                                            org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
	                                                    .add(
	                                                            ftFromChooser,
	                                                            org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,
	                                                            22,
	                                                            org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
	                                    .addPreferredGap(
	                                            org.jdesktop.layout.LayoutStyle.RELATED)
	                                    .add(
	                                            jPanel4Layout
	                                                    .createParallelGroup(
	                                                            org.jdesktop.layout.GroupLayout.LEADING)
	                                                    .add(
	                                                            ftToChooser,
	                                                            org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,
	                                                            22,
	                                                            org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
	                                                    .add(
	                                                            jPanel4Layout
	                                                                    .createParallelGroup(
	                                                                            org.jdesktop.layout.GroupLayout.TRAILING)
	                                                                    .add(
	                                                                            ftToOffsetChooser,
	                                                                            org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,
	                                                                            org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
	                                                                            org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
	                                                                    .add(
	                                                                            ftStopComboBox,
	                                                                            org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,
	                                                                            org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
	                                                                            org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)))
	                                    .addPreferredGap(
	                                            org.jdesktop.layout.LayoutStyle.RELATED).add(
	                                            ftTimeOnlyCheckbox).addContainerGap(
	                                            org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
	                                            Short.MAX_VALUE)));
	    // This card is added first, so CardLayout shows the schedule card, not the no-trigger
	    // card, when the panel first appears. Key '1' is the number the Schedule button passes to
	    // tm.changeEditCard.
	    editPane.add(fromToDateCard, "1");

	    // No Trigger Selected
	    noTriggerCard.setBackground(getBackground());

	    noTriggerTextPane.setBackground(getBackground());
	    noTriggerTextPane.setEditable(false);
	    noTriggerTextPane.setFont(new java.awt.Font("Tahoma", 0, 12));
	    noTriggerTextPane.setForeground(new Color(0, 153, 51));
	    // Read-only green hint text. The leading newline starts it one line below the top of the
	    // pane.
	    noTriggerTextPane.setText("\nSelect an existing program or Create one by pressing 'New Program'");

	    org.jdesktop.layout.GroupLayout jPanel5Layout = new org.jdesktop.layout.GroupLayout(noTriggerCard);
	    noTriggerCard.setLayout(jPanel5Layout);
	    // The text pane is pinned at 817 pixels wide and gets a default height of 120 pixels that
	    // can grow.
	    jPanel5Layout.setHorizontalGroup(jPanel5Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(
	    	jPanel5Layout
	    		.createSequentialGroup().addContainerGap()
	    		.add(noTriggerTextPane, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 817,
	    		org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).addContainerGap(
	    	org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
	    jPanel5Layout.setVerticalGroup(jPanel5Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(
	    	jPanel5Layout
	    		.createSequentialGroup().add(noTriggerTextPane, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 120,
	    		Short.MAX_VALUE).addContainerGap()));
	    // Key '0' is for the no-trigger card. No handler in this class passes 0 to changeEditCard.
	    editPane.add(noTriggerCard, "0");

	    // Condition
	    conditionCard.setBackground(getBackground());

	    // Up to 20 rows show before the drop-down scrolls. The same limit is set on each combo of
	    // the condition card.
	    conditionValuesComboBox.setMaximumRowCount(20);
	    conditionValuesComboBox.addActionListener(new java.awt.event.ActionListener() {
	        public void actionPerformed(java.awt.event.ActionEvent evt) {
	            conditionValuesChanged(evt);
	        }
	    });

	    conditionControlComboBox.setMaximumRowCount(20);
	    conditionControlComboBox.addActionListener(new java.awt.event.ActionListener() {
	        public void actionPerformed(java.awt.event.ActionEvent evt) {
	            conditionControlChanged(evt);
	        }
	    });

	    conditionSubcatComboBox.setMaximumRowCount(20);

	    conditionOperatorComboBox.setMaximumRowCount(20);

	    conditionNodeComboBox.setMaximumRowCount(20);
	    // Equal minimum, maximum and preferred sizes hold this combo at d2d.nodeComboBoxDimension.
	    // responseNodeComboBox uses the same dimension, so both node pickers have the same width.
	    conditionNodeComboBox.setMaximumSize(d2d.nodeComboBoxDimension);
	    conditionNodeComboBox.setMinimumSize(d2d.nodeComboBoxDimension);
	    conditionNodeComboBox.setPreferredSize(d2d.nodeComboBoxDimension);
	    // A node change calls conditionNodeChanged, including changes made to the selection in
	    // code, since a JComboBox fires action events for those too.
	    conditionNodeComboBox.addActionListener(new java.awt.event.ActionListener() {
	        public void actionPerformed(java.awt.event.ActionEvent evt) {
	            conditionNodeChanged(evt);
	        }
	    });

	    conditionConjunctionComboBox.addActionListener(new java.awt.event.ActionListener() {
	        public void actionPerformed(java.awt.event.ActionEvent evt) {
	            conditionConjunctionComboBoxActionPerformed(evt);
	        }
	    });

	    // Four condition types are set before the listener is attached, so filling the model does
	    // not call conditionTypeChanged. The card layout below pins this combo at 103 pixels wide.
	    conditionTypeComboBox.setModel(new javax.swing.DefaultComboBoxModel(new String[]{ "Insteon",
	    		"X10", "Trigger", "Variable" }));
	    conditionTypeComboBox.addActionListener(new java.awt.event.ActionListener() {
	        public void actionPerformed(java.awt.event.ActionEvent evt) {
	            conditionTypeChanged(evt);
	        }
	    });

	    conditionX10Message.setBackground(getBackground());

	    // conditionCardPanel is created in its field declaration, which runs before the
	    // constructor body. It already exists here even though initComponents never constructs it.
	    conditionCardPanel.setBackground(getBackground());
	    conditionCardPanel.setLayout(new CardLayout());
	    // Note that only X10 operation supported currently
	    conditionCardPanel.add(conditionX10Message, "X10");

	    org.jdesktop.layout.GroupLayout jPanel6Layout = new org.jdesktop.layout.GroupLayout(conditionCard);
	    conditionCard.setLayout(jPanel6Layout);
	    // Horizontally one row: conjunction, type at 103 wide, node, subcategory, an empty spacer
	    // panel, control, a second spacer, operator and values, each at its preferred size.
	    // conditionCardPanel follows with no gap and takes all remaining width.
	    jPanel6Layout.setHorizontalGroup(jPanel6Layout
	            .createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(
	                    jPanel6Layout
	                            .createSequentialGroup().addContainerGap().add(
	                                    conditionConjunctionComboBox,
	                                    org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,
	                                    org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
	                                    org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
	                            .addPreferredGap(
	                                    org.jdesktop.layout.LayoutStyle.RELATED)
	                            .add(
	                                    conditionTypeComboBox,
	                                    org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,
	                                    103,
	                                    org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
	                            .addPreferredGap(
	                                    org.jdesktop.layout.LayoutStyle.RELATED).
	                            add(
	                                    conditionNodeComboBox,
	                                    org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,
	                                    org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
	                                    org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
	                            .addPreferredGap(
	                                    org.jdesktop.layout.LayoutStyle.RELATED)
	                            .add(
	                                    conditionSubcatComboBox,
	                                    org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,
	                                    org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
	                                    org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
	                            .addPreferredGap(
	                                    org.jdesktop.layout.LayoutStyle.RELATED).
	                            add(
	                                    conditionSubcatSpacer,
	                                    org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,
	                                    org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
	                                    org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
	                            .add(
	                                    conditionControlComboBox,
	                                    org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,
	                                    org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
	                                    org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
	                            .addPreferredGap(
	                            	org.jdesktop.layout.LayoutStyle.RELATED).
		                        add(
		                        	conditionControlSpacer,
		                            org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,
		                            org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
		                            org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
		                            .add(
		                                        conditionOperatorComboBox,
		                                        org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,
		                                        org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
		                                        org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
		                            .addPreferredGap(
		                                    org.jdesktop.layout.LayoutStyle.RELATED).
		                            add(
		                                    conditionValuesComboBox,
		                                    org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,
		                                    org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
		                                    org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
	                            .add(0, 0, 0).add(
	                                    conditionCardPanel,
	                                    org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
	                                    org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
	                                    Short.MAX_VALUE)));
	    // Vertically, two overlapping columns. The combo row starts after a fixed 37-pixel gap and
	    // shares one baseline, while conditionCardPanel starts after 36 pixels. At least 74 pixels
	    // of gap stay below both.
	    jPanel6Layout
	            .setVerticalGroup(jPanel6Layout
	                    .createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
	                    .add(
	                            jPanel6Layout
	                                    .createSequentialGroup()
	                                    .add(
	                                            jPanel6Layout
	                                                    .createParallelGroup(
	                                                            org.jdesktop.layout.GroupLayout.LEADING)
	                                                    .add(
	                                                            jPanel6Layout
	                                                                    .createSequentialGroup()
	                                                                    .add(37, 37, 37)
	                                                                    .add(
	                                                                            jPanel6Layout
	                                                                                    .createParallelGroup(
	                                                                                            org.jdesktop.layout.GroupLayout.BASELINE)
	                                                                                    .add(
	                                                                                            conditionConjunctionComboBox,
	                                                                                            org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,
	                                                                                            org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
	                                                                                            org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
	                                                                                    .add(
	                                                                                            conditionTypeComboBox,
	                                                                                            org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,
	                                                                                            org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
	                                                                                            org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
	                                                                                    .add(
	                                                                                            conditionNodeComboBox,
	                                                                                            org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,
	                                                                                            org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
	                                                                                            org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
	                                                                                    .add(
	                                                                                            conditionSubcatComboBox,
	                                                                                            org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,
	                                                                                            org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
	                                                                                            org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
	                                                                                    .add(
	                                                                                            conditionSubcatSpacer,
	                                                                                            org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,
	                                                                                            org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
	                                                                                            org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
	                                                                                    .add(
	                                                                                            conditionControlComboBox,
	                                                                                            org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,
	                                                                                            org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
	                                                                                            org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
	                                                                                    .add(
	                                                                                            conditionControlSpacer,
	                                                                                            org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,
	                                                                                            org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
	                                                                                            org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
	                                                                                    .add(
	                                                                                            conditionValuesComboBox,
	                                                                                            org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,
	                                                                                            org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
	                                                                                            org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
	                                                                                    .add(
	                                                                                            conditionOperatorComboBox,
	                                                                                            org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,
	                                                                                            org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
	                                                                                            org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)))
	                                                    .add(
	                                                            jPanel6Layout
	                                                                    .createSequentialGroup()
	                                                                    .add(
	                                                                            36,
	                                                                            36,
	                                                                            36)
	                                                                    .add(
	                                                                            conditionCardPanel,
	                                                                            org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,
	                                                                            org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
	                                                                            org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)))
	                                    .addContainerGap(74, Short.MAX_VALUE)));

	    // Key '2' matches the number the Condition button passes to tm.changeEditCard.
	    editPane.add(conditionCard, "2");

	    // Response
        responseCard.setBackground(getBackground());

        // Response panel to hold the current edit panel
        responseTypePanel.setLayout(new CardLayout());
        // Response sub-cards are added under keys '0' to '5' built with Integer.toString: set
        // node, responseX10Card, notify, run program, wait and repeat. The set-node card is added
        // first, so it is the one shown at start.
        responseTypePanel.setBackground(getBackground());

        // Set
        responseSetNodeCard.setBackground(getBackground());

        responseNodeComboBox.setMaximumRowCount(20);
        responseNodeComboBox.setMaximumSize(d2d.nodeComboBoxDimension);
        responseNodeComboBox.setMinimumSize(d2d.nodeComboBoxDimension);
        responseNodeComboBox.setPreferredSize(d2d.nodeComboBoxDimension);
        // A change of node calls responseNodeChanged. The values combo beside it has no listener
        // in this class.
        responseNodeComboBox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                responseNodeChanged(evt);
            }
        });

        responseValuesComboBox.setMaximumRowCount(20);

        jLabel2.setText("Set");

        org.jdesktop.layout.GroupLayout jPanel8Layout = new org.jdesktop.layout.GroupLayout(responseSetNodeCard);
        responseSetNodeCard.setLayout(jPanel8Layout);
        // The 'Set' label, a fixed 15-pixel gap, the node combo, a fixed 20-pixel gap and the
        // values combo. At least 558 pixels of growing gap follow, so the row stays at the left
        // edge.
        jPanel8Layout.setHorizontalGroup(
            jPanel8Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel8Layout.createSequentialGroup()
                .addContainerGap()
                .add(jLabel2)
                .add(15, 15, 15)
                .add(responseNodeComboBox, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(20, 20, 20)
                .add(responseValuesComboBox, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(558, Short.MAX_VALUE))
        );
        // One baseline row with at least 61 pixels of space below it. The responseX10Card and
        // run-program cards keep the same 61-pixel bottom gap.
        jPanel8Layout.setVerticalGroup(
            jPanel8Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel8Layout.createSequentialGroup()
                .add(jPanel8Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(responseValuesComboBox, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jLabel2)
                    .add(responseNodeComboBox, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(61, Short.MAX_VALUE))
        );
        responseTypePanel.add(responseSetNodeCard, Integer.toString(0));

        responseX10Card.setBackground(getBackground());
        responseX10Message.setBackground(getBackground());
        org.jdesktop.layout.GroupLayout jPanel9Layout = new org.jdesktop.layout.GroupLayout(responseX10Card);
        responseX10Card.setLayout(jPanel9Layout);
        // The message component sits at its preferred size on the left, with at least 288 pixels
        // of growing gap to its right.
        jPanel9Layout.setHorizontalGroup(
            jPanel9Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel9Layout.createSequentialGroup()
                .add(responseX10Message, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(288, Short.MAX_VALUE))
        );
        jPanel9Layout.setVerticalGroup(
            jPanel9Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel9Layout.createSequentialGroup()
                .add(responseX10Message, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(61, Short.MAX_VALUE))
        );
        
        
        responseTypePanel.add(responseX10Card, Integer.toString(1));

        responseNotifyCard.setBackground(getBackground());

        responseNotifyComboBox.setMaximumRowCount(20);
        // The combo starts with a single 'All' entry. The notify card's layout pins it at 365
        // pixels wide.
        responseNotifyComboBox.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "All" }));
        responseNotifyComboBox.setMaximumSize(new java.awt.Dimension(250, 22));

        responseNotifyContentComboBox.setMaximumRowCount(20);
        // The content combo likewise starts with one entry, 'Default', and neither notify combo
        // has a listener in this class.
        responseNotifyContentComboBox.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "Default" }));
        responseNotifyContentComboBox.setMaximumSize(new java.awt.Dimension(250, 22));

        // These two labels are created here rather than with the other fields at the top of the
        // method, so they stay null until this point.
        notifyToLabel = new javax.swing.JLabel();
        notifyContentLabel = new javax.swing.JLabel();

        notifyToLabel.setText("To");

        notifyContentLabel.setText("Content");

        // This card uses javax.swing.GroupLayout, with addGroup and addComponent, while every
        // other layout in the class uses org.jdesktop.layout.GroupLayout with add. Their constants
        // differ in type (enums here, ints there), so pieces cannot be moved between the two kinds
        // of layout unchanged.
        javax.swing.GroupLayout jPanel40Layout = new javax.swing.GroupLayout(responseNotifyCard);
        responseNotifyCard.setLayout(jPanel40Layout);
        // The labels sit in a left column at 51 and 59 pixels, followed by an unrelated gap. Both
        // combos are pinned at 365 pixels in the right column.
        jPanel40Layout.setHorizontalGroup(
            jPanel40Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel40Layout.createSequentialGroup()
                .addGroup(jPanel40Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(notifyToLabel, javax.swing.GroupLayout.PREFERRED_SIZE, 51, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(notifyContentLabel, javax.swing.GroupLayout.PREFERRED_SIZE, 59, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(jPanel40Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(responseNotifyComboBox, javax.swing.GroupLayout.PREFERRED_SIZE, 365, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(responseNotifyContentComboBox, javax.swing.GroupLayout.PREFERRED_SIZE, 365, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );
        // Two baseline rows, To and Content, separated by a related gap. Unlike the other response
        // cards, no container gap is added below.
        jPanel40Layout.setVerticalGroup(
            jPanel40Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel40Layout.createSequentialGroup()
                .addGroup(jPanel40Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(notifyToLabel)
                    .addComponent(responseNotifyComboBox, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel40Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(notifyContentLabel)
                    .addComponent(responseNotifyContentComboBox, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                )
        );
        responseTypePanel.add(responseNotifyCard, Integer.toString(2));

        responseRunProgramCard.setBackground(getBackground());

        responseRunProgramComboBox.setMaximumRowCount(20);
        responseRunProgramComboBox.setMaximumSize(new java.awt.Dimension(250, 22));

        // Four fixed entries are set at build time, and no listener is attached to this combo.
        responseProgramActionComboBox.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));

        org.jdesktop.layout.GroupLayout jPanel11Layout = new org.jdesktop.layout.GroupLayout(responseRunProgramCard);
        responseRunProgramCard.setLayout(jPanel11Layout);
        // The action combo at its preferred width, a related gap, then the program combo pinned at
        // 289 pixels. At least 324 pixels of growing gap follow.
        jPanel11Layout.setHorizontalGroup(
            jPanel11Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel11Layout.createSequentialGroup()
                .add(responseProgramActionComboBox, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(responseRunProgramComboBox, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 289, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(324, Short.MAX_VALUE))
        );
        jPanel11Layout.setVerticalGroup(
            jPanel11Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel11Layout.createSequentialGroup()
                .add(jPanel11Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(responseProgramActionComboBox, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(responseRunProgramComboBox, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(61, Short.MAX_VALUE))
        );
        responseTypePanel.add(responseRunProgramCard, Integer.toString(3));

        responseWaitCard.setBackground(getBackground());

        responseWaitTimeOffsetChooser.setBackground(getBackground());

        // The wait card pairs the offset chooser with a Random box. Neither has a listener in this
        // class, so their values are reached through the public fields.
        responseWaitIsRandomCheckBox.setBackground(getBackground());
        responseWaitIsRandomCheckBox.setText("Random");
        responseWaitIsRandomCheckBox.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        responseWaitIsRandomCheckBox.setMargin(new java.awt.Insets(0, 0, 0, 0));

        org.jdesktop.layout.GroupLayout jPanel12Layout = new org.jdesktop.layout.GroupLayout(responseWaitCard);
        responseWaitCard.setLayout(jPanel12Layout);
        // The offset chooser, a fixed 23-pixel gap and the Random box, followed by at least 313
        // pixels of growing gap.
        jPanel12Layout.setHorizontalGroup(
            jPanel12Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel12Layout.createSequentialGroup()
                .add(responseWaitTimeOffsetChooser, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(23, 23, 23)
                .add(responseWaitIsRandomCheckBox)
                .addContainerGap(313, Short.MAX_VALUE))

        );
        // The parallel group is created non-resizable, and both children may stretch to
        // Short.MAX_VALUE. The group therefore gives them the same height, the larger of their
        // preferred heights, with at least 59 pixels below.
        jPanel12Layout.setVerticalGroup(
            jPanel12Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel12Layout.createSequentialGroup()
                .add(jPanel12Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING, false)
                    .add(1, responseWaitIsRandomCheckBox, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(1, responseWaitTimeOffsetChooser, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap(59, Short.MAX_VALUE))

        );
        responseTypePanel.add(responseWaitCard, Integer.toString(4));

        responseRepeatCard.setBackground(getBackground());

        // The spinner shows the model object held in tm.repeatSpinnerModel. The manager and the
        // spinner read and change one shared value, with nothing copied between them.
        responseRepeatTimes.setModel(tm.repeatSpinnerModel);

        responseRepeatTimesLabel.setText("Times");

        responseRepeatIsRandomCheckBox.setBackground(getBackground());
        responseRepeatIsRandomCheckBox.setText("Random");
        responseRepeatIsRandomCheckBox.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        responseRepeatIsRandomCheckBox.setMargin(new java.awt.Insets(0, 0, 0, 0));

        responseRepeatTimeOffsetChooser.setBackground(getBackground());

        // 'Every' and 'For' are set before the listener is added. Each later change, whether made
        // by the user or in code, calls responseRepeatTypeChanged on the manager.
        responseRepeatTypeComboBox.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "Every", "For" }));
        responseRepeatTypeComboBox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                responseRepeatTypeComboBoxChanged(evt);
            }
        });

        // The empty label is pinned at 553 pixels wide in the layout below, with a fixed 107-pixel
        // gap under it, so it keeps a line of the repeat card reserved.
        jLabel3.setText("");
        org.jdesktop.layout.GroupLayout jPanel13Layout = new org.jdesktop.layout.GroupLayout(responseRepeatCard);
        responseRepeatCard.setLayout(jPanel13Layout);
        // First row: the repeat type combo, the spinner pinned at 44 wide, the 'Times' label, the
        // Random box, a fixed 8-pixel gap and the offset chooser. Second row: jLabel3 after a
        // fixed 10-pixel indent. At least 112 pixels of growing gap stay on the right.
        jPanel13Layout.setHorizontalGroup(jPanel13Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(
                jPanel13Layout
                        .createSequentialGroup().add(
                                jPanel13Layout
                                        .createParallelGroup(
                                                org.jdesktop.layout.GroupLayout.LEADING)
                                        .add(
                                                jPanel13Layout
                                                        .createSequentialGroup()
                                                        .add(
                                                                responseRepeatTypeComboBox,
                                                                org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,
                                                                org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
                                                                org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                                        .addPreferredGap(
                                                                org.jdesktop.layout.LayoutStyle.RELATED)
                                                        .add(
                                                                responseRepeatTimes,
                                                                org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,
                                                                44,
                                                                org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                                        .addPreferredGap(
                                                                org.jdesktop.layout.LayoutStyle.RELATED)
                                                        .add(responseRepeatTimesLabel)
                                                        .addPreferredGap(
                                                                org.jdesktop.layout.LayoutStyle.RELATED)
                                                        .add(
                                                                responseRepeatIsRandomCheckBox)
                                                        .add(8, 8, 8)
                                                        .add(
                                                                responseRepeatTimeOffsetChooser,
                                                                org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,
                                                                org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
                                                                org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                                        .add(
                                                jPanel13Layout
                                                        .createSequentialGroup()
                                                        .add(10, 10, 10)
                                                        .add(
                                                                jLabel3,
                                                                org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,
                                                                553,
                                                                org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)))
                        .addContainerGap(112, Short.MAX_VALUE)));
        // The combo row, followed by a fixed 21-pixel gap, and the offset chooser, followed by 19
        // pixels, overlap as two columns. The empty label and its fixed 107-pixel gap come after
        // them.
        jPanel13Layout.setVerticalGroup(jPanel13Layout
                .createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(
                        jPanel13Layout
                                .createSequentialGroup()
                                .add(
                                        jPanel13Layout
                                                .createParallelGroup(
                                                        org.jdesktop.layout.GroupLayout.LEADING)
                                                .add(
                                                        jPanel13Layout
                                                                .createSequentialGroup()
                                                                .add(
                                                                        jPanel13Layout
                                                                                .createParallelGroup(
                                                                                        org.jdesktop.layout.GroupLayout.BASELINE)
                                                                                .add(
                                                                                        responseRepeatTypeComboBox,
                                                                                        org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,
                                                                                        org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
                                                                                        org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                                                                .add(
                                                                                        responseRepeatTimes,
                                                                                        org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,
                                                                                        org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
                                                                                        org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                                                                .add(
                                                                                        responseRepeatTimesLabel)
                                                                                .add(
                                                                                        responseRepeatIsRandomCheckBox,
                                                                                        org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
                                                                                        org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
                                                                                        Short.MAX_VALUE))
                                                                .add(21, 21, 21))
                                                .add(
                                                        jPanel13Layout
                                                                .createSequentialGroup()
                                                                .add(
                                                                        responseRepeatTimeOffsetChooser,
                                                                        org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
                                                                        org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
                                                                        Short.MAX_VALUE)
                                                                .add(19, 19, 19)))
                                .addPreferredGap(
                                        org.jdesktop.layout.LayoutStyle.RELATED).add(
                                        jLabel3).add(107, 107, 107)));
        responseTypePanel.add(responseRepeatCard, Integer.toString(5));

        // Only one type exists at build time. The listener calls responseTypeChanged on every
        // selection change, including ones made in code.
        responseTypeComboBox.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "Insteon" }));
        responseTypeComboBox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                responseTypeComboBoxTypeChanged(evt);
            }
        });

        org.jdesktop.layout.GroupLayout jPanel7Layout = new org.jdesktop.layout.GroupLayout(responseCard);
        responseCard.setLayout(jPanel7Layout);
        // The type combo is pinned at 103 wide, then comes a fixed 16-pixel gap, then the sub-card
        // panel pinned at 675 wide.
        jPanel7Layout.setHorizontalGroup(
            jPanel7Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel7Layout.createSequentialGroup()
                .addContainerGap()
                .add(responseTypeComboBox, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 103, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(16, 16, 16)
                .add(responseTypePanel, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 675, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        // A fixed 39-pixel space sits on top. The sub-card panel starts at 81 pixels high and can
        // grow.
        jPanel7Layout.setVerticalGroup(
            jPanel7Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel7Layout.createSequentialGroup()
                .add(39, 39, 39)
                .add(jPanel7Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(responseTypeComboBox, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(responseTypePanel, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 81, Short.MAX_VALUE))
                .addContainerGap())
        );

        // Key '3' matches the number the Action button passes to tm.changeEditCard.
        editPane.add(responseCard, "3");
        
        // Set program comment
        commentCard.setBackground(getBackground());
        // 20 columns by 5 rows set the text area's preferred size. Its scroll pane can grow in
        // width from 699 but stays at its preferred height.
        programComment.setColumns(20);
        programComment.setRows(5);
        jScrollPane1.setViewportView(programComment);
        jLabel4.setForeground(new java.awt.Color(0, 51, 255));
        jLabel4.setText("Enter a comment for this program");
        org.jdesktop.layout.GroupLayout commentCardLayout = new org.jdesktop.layout.GroupLayout(commentCard);
        commentCard.setLayout(commentCardLayout);
        commentCardLayout.setHorizontalGroup(
            commentCardLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(commentCardLayout.createSequentialGroup()
                .addContainerGap()
                .add(commentCardLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jScrollPane1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 699, Short.MAX_VALUE)
                    .add(jLabel4))
                .addContainerGap())
        );
        commentCardLayout.setVerticalGroup(
            commentCardLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(commentCardLayout.createSequentialGroup()
                .add(jLabel4)
                .add(6, 6, 6)
                .add(jScrollPane1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(15, Short.MAX_VALUE))
        );
        
        
        // Key '4' matches the number the Comment button passes to tm.changeEditCard.
        editPane.add(commentCard, "4");

        selectedAddButton.setBackground(getBackground());
        selectedAddButton.setFont(new java.awt.Font("Tahoma", 0, 10));
        // Program editor label
        selectedAddButton.setText("Add to ' If '");
        selectedAddButton.setMargin(new java.awt.Insets(2, 5, 2, 5));
        // The ' If ' button and the ' Then ' button both end in tm.addProgramEntry(false). Only
        // the ' Else ' button passes true.
        selectedAddButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                addProgramEntryButton(evt);
            }
        });

        selectedAddFinallyButton.setBackground(getBackground());
        selectedAddFinallyButton.setFont(new java.awt.Font("Tahoma", 0, 10));
        selectedAddFinallyButton.setText("Add to ' Else '");
        selectedAddFinallyButton.setMargin(new java.awt.Insets(2, 5, 2, 5));
        selectedAddFinallyButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                // The handler has the same name as the button field; it passes true to
                // addProgramEntry.
                selectedAddFinallyButton(evt);
            }
        });

        selectedUpdateButton.setBackground(getBackground());
        selectedUpdateButton.setFont(new java.awt.Font("Tahoma", 0, 10));
        selectedUpdateButton.setText("Update");
        selectedUpdateButton.setMargin(new java.awt.Insets(2, 5, 2, 5));
        selectedUpdateButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                // Update goes to tm.updateProgramEntry without any argument from this panel.
                updateProgramEntryButton(evt);
            }
        });

        
        
        selectedAddThenButton.setBackground(getBackground());
        selectedAddThenButton.setFont(new java.awt.Font("Tahoma", 0, 10));
        selectedAddThenButton.setText("Add to ' Then '");
        selectedAddThenButton.setMargin(new java.awt.Insets(2, 5, 2, 5));
        selectedAddThenButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                selectedAddThenButton(evt);
            }
        });

        org.jdesktop.layout.GroupLayout jPanel10Layout = new org.jdesktop.layout.GroupLayout(triggerContentSelectedPanel);
        triggerContentSelectedPanel.setLayout(jPanel10Layout);
        // Four buttons pinned at 104 pixels each, followed by a fixed 729-pixel gap. The edit pane
        // spans the full width beneath them, with 719 as its default.
        jPanel10Layout.setHorizontalGroup(
            jPanel10Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel10Layout.createSequentialGroup()
                .addContainerGap()
                .add(selectedAddButton, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 104, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(selectedAddThenButton, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 104, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(selectedAddFinallyButton, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 104, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(selectedUpdateButton, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 104, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(729, 729, 729))
            .add(editPane, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 719, Short.MAX_VALUE)
        );
        // The edit pane sits on top at its preferred, fixed height, then a related gap, then the
        // four buttons on one baseline.
        jPanel10Layout.setVerticalGroup(
            jPanel10Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel10Layout.createSequentialGroup()
                .add(editPane, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanel10Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(selectedAddButton)
                    .add(selectedAddThenButton)
                    .add(selectedAddFinallyButton)
                    .add(selectedUpdateButton))
                    )
        );

        addScheduleButton.setBackground(getBackground());
        addScheduleButton.setFont(new java.awt.Font("Tahoma", 0, 10));
        addScheduleButton.setText("Schedule");
        // The Schedule, Condition, Action and Comment buttons pass 1, 2, 3 and 4 to
        // tm.changeEditCard. These are the same strings under which fromToDateCard, conditionCard,
        // responseCard and commentCard were added to editPane.
        addScheduleButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                addScheduleButtonActionPerformed(evt);
            }
        });

        addConditionButton.setBackground(getBackground());
        addConditionButton.setFont(new java.awt.Font("Tahoma", 0, 10));
        addConditionButton.setText("Condition");
        addConditionButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                conditionActionPerformed(evt);
            }
        });

        addResponseButton.setBackground(getBackground());
        addResponseButton.setFont(new java.awt.Font("Tahoma", 0, 10));
        addResponseButton.setText("Action");
        addResponseButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                responseActionPerformed(evt);
            }
        });

        triggerIsEnabledCheckbox.setBackground(getBackground());
        triggerIsEnabledCheckbox.setFont(new java.awt.Font("Tahoma", 1, 11));
        triggerIsEnabledCheckbox.setForeground(new java.awt.Color(0, 51, 255));
        // Starts checked without firing an ActionEvent; only later clicks call
        // triggerIsEnabledChanged.
        triggerIsEnabledCheckbox.setSelected(true);
        triggerIsEnabledCheckbox.setText("Enabled");
        triggerIsEnabledCheckbox.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        triggerIsEnabledCheckbox.setMargin(new java.awt.Insets(0, 0, 0, 0));
        triggerIsEnabledCheckbox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                triggerIsEnabledChanged(evt);
            }
        });
        
        changeCommentButton.setBackground(getBackground());
        changeCommentButton.setFont(new java.awt.Font("Tahoma", 0, 10));
        changeCommentButton.setText("Comment");
        changeCommentButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                commentActionPerformed(evt);
            }
        });

        org.jdesktop.layout.GroupLayout jPanel1Layout2 = new org.jdesktop.layout.GroupLayout(programTriggerPanel);
        programTriggerPanel.setLayout(jPanel1Layout2);
        // The four add buttons sit on the left, then a growing gap of at least 264 pixels, then
        // the Enabled box on the right. The selected-content panel spans the full width
        // underneath, with a 735 default.
        jPanel1Layout2.setHorizontalGroup(
            jPanel1Layout2.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel1Layout2.createSequentialGroup()
                .addContainerGap()
                .add(addScheduleButton)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(addConditionButton)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(addResponseButton)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(changeCommentButton)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 264, Short.MAX_VALUE)
                .add(triggerIsEnabledCheckbox)
                .addContainerGap())
            .add(triggerContentSelectedPanel, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 735, Short.MAX_VALUE)
        );
        // The Enabled box is pinned to 18 pixels high and shares the buttons' baseline.
        jPanel1Layout2.setVerticalGroup(
            jPanel1Layout2.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel1Layout2.createSequentialGroup()
                .add(jPanel1Layout2.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(addScheduleButton)
                    .add(addConditionButton)
                    .add(addResponseButton)
                    .add(triggerIsEnabledCheckbox, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 18, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(changeCommentButton))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(triggerContentSelectedPanel, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
        );

        programContentJPanel.setBackground(getBackground());
        programContentJPanel.setBorder(javax.swing.BorderFactory.createTitledBorder("Program Content for"));

        triggerContentScrollPane.setBackground(getBackground());
        triggerContentScrollPane.setBorder(null);

        triggerContentJList.setBackground(getBackground());
        // The font is requested by family name. If that family is not installed, Java substitutes
        // its default logical font.
        triggerContentJList.setFont(new java.awt.Font("Lucida Console", 0, 12));
        // The list shows the model owned by the manager, so entries the manager adds or removes
        // there appear in the list without this panel copying anything.
        triggerContentJList.setModel(tm.getTriggerContentListModel());
        // Only one program line can be selected at a time.
        triggerContentJList.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        triggerContentJList.setCellRenderer(new com.telrenix.ui.d2d.UDTriggerContentCellRenderer());
        // 120 visible rows set the list's preferred viewport height; the layout gives the scroll
        // pane less, and the list scrolls.
        triggerContentJList.setVisibleRowCount(120);
        // A click and a selection change both call tm.triggerContentChanged. A click that changes
        // the selection usually reaches the manager at least twice, and a click on the line
        // already selected still reaches it once, through this listener.
        triggerContentJList.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                triggerContentMouseClicked(evt);
            }
        });
        // This also fires for keyboard and programmatic selection changes. It can fire more than
        // once during a press and drag, because events with getValueIsAdjusting() true are not
        // filtered out.
        triggerContentJList.addListSelectionListener(new javax.swing.event.ListSelectionListener() {
            public void valueChanged(javax.swing.event.ListSelectionEvent evt) {
                triggerContentChanged(evt);
            }
        });
        triggerContentScrollPane.setViewportView(triggerContentJList);

        programContentButtonsJPanel.setBackground(getBackground());

        selectedMoveUpButton.setBackground(getBackground());
        selectedMoveUpButton.setFont(new java.awt.Font("Tahoma", 0, 10));
        selectedMoveUpButton.setText("Move Line Up");
        selectedMoveUpButton.setMargin(new java.awt.Insets(2, 4, 2, 4));
        selectedMoveUpButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                selectedMoveUpButtonActionPerformed(evt);
            }
        });

        selectedMoveDownButton.setBackground(getBackground());
        selectedMoveDownButton.setFont(new java.awt.Font("Tahoma", 0, 10));
        selectedMoveDownButton.setText("Move Line Down");
        selectedMoveDownButton.setMargin(new java.awt.Insets(2, 4, 2, 4));
        selectedMoveDownButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                selectedMoveDownButtonActionPerformed(evt);
            }
        });

        showLinesCheckbox.setBackground(getBackground());
        showLinesCheckbox.setText("Show Paren Lines");
        showLinesCheckbox.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        showLinesCheckbox.setMargin(new java.awt.Insets(0, 0, 0, 0));
        showLinesCheckbox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                // Toggling the box calls showLinesChanged with nothing passed from the box itself.
                showLinesChanged(evt);
            }
        });

        selectedRemoveButton.setBackground(getBackground());
        selectedRemoveButton.setFont(new java.awt.Font("Tahoma", 0, 10));
        selectedRemoveButton.setText("Remove Line");
        selectedRemoveButton.setMargin(new java.awt.Insets(2, 4, 2, 4));
        selectedRemoveButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                // Remove Line goes to tm.removeTriggerContent, again with no argument.
                removeProgramEntryButton(evt);
            }
        });

        andButton.setBackground(getBackground());
        andButton.setFont(new java.awt.Font("Tahoma", 0, 10));
        andButton.setText("Add And ( .. )");
        andButton.setMargin(new java.awt.Insets(2, 4, 2, 4));
        andButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                // And passes false to tm.addConjunction, and Or passes true.
                andButtonActionPerformed(evt);
            }
        });

        orButton.setBackground(getBackground());
        orButton.setFont(new java.awt.Font("Tahoma", 0, 10));
        orButton.setText("Add Or ( .. )");
        orButton.setMargin(new java.awt.Insets(2, 4, 2, 4));
        orButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                orButtonActionPerformed(evt);
            }
        });

        org.jdesktop.layout.GroupLayout jPanel14Layout = new org.jdesktop.layout.GroupLayout(programContentButtonsJPanel);
        programContentButtonsJPanel.setLayout(jPanel14Layout);
        // Remove, a fixed 41-pixel gap, then Move Up and Move Down pinned at 94 each. A growing
        // gap of at least 166 follows, then And, Or and the Show Paren Lines box on the right.
        jPanel14Layout.setHorizontalGroup(
            jPanel14Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel14Layout.createSequentialGroup()
                .add(selectedRemoveButton)
                .add(41, 41, 41)
                .add(selectedMoveUpButton, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 94, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(selectedMoveDownButton, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 94, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 166, Short.MAX_VALUE)
                .add(andButton)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(orButton)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(showLinesCheckbox)
                .addContainerGap())
        );
        // All six controls share one baseline row.
        jPanel14Layout.setVerticalGroup(
            jPanel14Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel14Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                .add(selectedRemoveButton)
                .add(selectedMoveUpButton)
                .add(selectedMoveDownButton)
                .add(showLinesCheckbox)
                .add(orButton)
                .add(andButton))
        );

        org.jdesktop.layout.GroupLayout jPanel2Layout2 = new org.jdesktop.layout.GroupLayout(programContentJPanel);
        programContentJPanel.setLayout(jPanel2Layout2);
        // The button row stretches to the panel width minus a fixed 10-pixel right gap. The list
        // scroll pane spans the full width, with a 735 default.
        jPanel2Layout2.setHorizontalGroup(
            jPanel2Layout2.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel2Layout2.createSequentialGroup()
                .add(programContentButtonsJPanel, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(10, 10, 10))
            .add(triggerContentScrollPane, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 735, Short.MAX_VALUE)
        );
        // The list scroll pane starts at 293 high and takes all spare height. The button row under
        // it stays at its preferred height.
        jPanel2Layout2.setVerticalGroup(
            jPanel2Layout2.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, jPanel2Layout2.createSequentialGroup()
                .add(triggerContentScrollPane, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 293, Short.MAX_VALUE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(programContentButtonsJPanel, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
        );

        org.jdesktop.layout.GroupLayout jPanel1Layout3 = new org.jdesktop.layout.GroupLayout(mainContentPanel);
        mainContentPanel.setLayout(jPanel1Layout3);
        jPanel1Layout3.setHorizontalGroup(
            jPanel1Layout3.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(programTriggerPanel, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, programContentJPanel, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        // The program content panel on top absorbs any extra height, and the add-to-program panel
        // stays at its preferred height at the bottom.
        jPanel1Layout3.setVerticalGroup(
            jPanel1Layout3.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, jPanel1Layout3.createSequentialGroup()
                .add(programContentJPanel, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(programTriggerPanel, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
        );

        // The editor becomes the right half of the split pane, next to the tree panel set as the
        // left.
        TreeConditionsSplitPane.setRightComponent(mainContentPanel);

        // The theme background is set again, the same value the constructor set before
        // initComponents.
        setBackground(d2d.bgColor);
        setForeground(new java.awt.Color(255, 255, 255));
        setMinimumSize(new java.awt.Dimension(300, 300));
        // White foreground and a 300 by 300 minimum size. The name 'triggerFrame' is what getName
        // returns to code that finds components by name.
        setName("triggerFrame");

		programTabbedPanel.setBackground(d2d.bgColor);
		programTabbedPanel.setFont(new java.awt.Font("Tahoma", 1, 12));
		// The accessible name 'Triggers' is what assistive technology reports for the tab pane,
		// whatever its visible tab titles are.
		programTabbedPanel.getAccessibleContext().setAccessibleName("Triggers");

        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(this);
        setLayout(layout);

		// The tab pane defaults to 951 wide and grows, with a container gap on the left and a
		// fixed 24 pixels on the right.
		layout.setHorizontalGroup(
				layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
				.add(layout.createSequentialGroup()
						.addContainerGap()
						.add(programTabbedPanel, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 951, Short.MAX_VALUE)
						.add(24, 24, 24))
				);

    	// A fixed 95 pixels sit above the tab pane, which defaults to 630 high and grows, with a
    	// container gap below.
    	layout.setVerticalGroup(
				layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
				.add(org.jdesktop.layout.GroupLayout.TRAILING, layout.createSequentialGroup()
						.add(95, 95, 95)
						.add(programTabbedPanel, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 630, Short.MAX_VALUE)
						.addContainerGap())
				);

    }

    private void summaryActionComboBoxActionPerformed(java.awt.event.ActionEvent evt) {
    }

    /**
     * Runs the save on a newly created thread, so the button handler returns at once. A second
     * click during a save starts another thread, since nothing here waits for or checks the first
     * one.
     */
    private void saveChangedTriggers(ActionEvent evt) {
        // The field is copied into a final local so the local Runnable class can use it.
        final UDTriggerManager tm = this.tm;
        // Saving runs off the event dispatch thread
        class UDTriggerUIThread8 implements Runnable {
            public void run() {
                tm.saveChangedTriggers();
            }
        };
        // Each save gets its own unnamed, non-daemon thread, which ends when
        // tm.saveChangedTriggers returns.
        new Thread(new UDTriggerUIThread8()).start();
    }
    /**
     * Runs synchronously on the event dispatch thread.
     */
    private void undoChangedTriggers(ActionEvent evt) {
        tm.undoChangedTriggers();
    }
    private void addNewFolder(ActionEvent evt) {
        tm.addNewFolder();
    }

    private void addNewTrigger(ActionEvent evt) {
        tm.addNewTrigger();
    }

    /**
     * Edit, Refresh and Apply each forward to their own manager method. Apply does not pass the
     * selection of summaryActionComboBox along.
     */
    private void summaryActionEditActionPerformed(java.awt.event.ActionEvent evt) {
        tm.summaryActionEdit();
    }

    private void summaryActionRefreshActionPerformed(java.awt.event.ActionEvent evt) {
        tm.summaryActionRefresh();
    }

    private void summaryActionButtonActionPerformed(java.awt.event.ActionEvent evt) {
        tm.summaryActionButton();
    }

    /**
     * ' Then ' passes false, the same argument as the ' If ' handler.
     */
    private void selectedAddThenButton(java.awt.event.ActionEvent evt) {
        tm.addProgramEntry(false);
    }

    /**
     * ' Else ' is the only add handler that passes true.
     */
    private void selectedAddFinallyButton(java.awt.event.ActionEvent evt) {
        tm.addProgramEntry(true);
    }

    /**
     * 4 is the key of commentCard in editPane.
     */
    private void commentActionPerformed(java.awt.event.ActionEvent evt) {
        tm.changeEditCard(4);
    }

    /**
     * Called after the repeat type combo changes; the new value is left in
     * responseRepeatTypeComboBox.
     */
    private void responseRepeatTypeComboBoxChanged(java.awt.event.ActionEvent evt) {
        tm.responseRepeatTypeChanged();
    }

    /**
     * Called only for clicks, not for setSelected, since checkboxes fire ActionEvents on user
     * action or doClick.
     */
    private void triggerIsEnabledChanged(java.awt.event.ActionEvent evt) {
        tm.triggerIsEnabledChanged();
    }

    /**
     * Only the All box reaches the manager; the single-day boxes have no handler.
     */
    private void allWeekdaysCheckBox(java.awt.event.ActionEvent evt) {
        tm.allWeekdaysCheckBoxChanged();
    }

    /**
     * Called for every selection change on responseTypeComboBox, including ones made in code.
     */
    private void responseTypeComboBoxTypeChanged(java.awt.event.ActionEvent evt) {
        tm.responseTypeChanged();
    }

    /**
     * Shared by the start and stop combos. The event is dropped, so which combo changed is not
     * passed on.
     */
    private void ftStartStopChanged(java.awt.event.ActionEvent evt) {
        tm.ftStartStopChanged();
    }

    private void scheduleConjunctionComboBoxActionPerformed(java.awt.event.ActionEvent evt) {
    }

    /**
     * Called for every bound property change on ftToChooser, since its listener was registered
     * without a property name.
     */
    private void ftToChooserChanged(java.beans.PropertyChangeEvent evt) {
        tm.ftToChooserChanged();
    }

    /**
     * Called for every bound property change on ftFromChooser, since its listener was registered
     * without a property name.
     */
    private void ftFromChooserChanged(java.beans.PropertyChangeEvent evt) {
        tm.ftFromChooserChanged();
    }

    /**
     * Called when the Daily box is clicked.
     */
    private void ftTimeOnlyCheckboxChanged(ActionEvent evt) {
        tm.ftTimeOnlyChanged();
    }

    private void showLinesChanged(ActionEvent evt) {
        tm.showLinesChanged();
    }
    /**
     * Or passes true.
     */
    private void orButtonActionPerformed(java.awt.event.ActionEvent evt) {
        tm.addConjunction(true);
    }

    /**
     * And passes false.
     */
    private void andButtonActionPerformed(java.awt.event.ActionEvent evt) {
        tm.addConjunction(false);
    }

    /**
     * Called for each action event on conditionControlComboBox, including selection changes made
     * in code.
     */
    private void conditionControlChanged(java.awt.event.ActionEvent evt) {
        tm.conditionControlChanged();
    }
    private void conditionValuesChanged(java.awt.event.ActionEvent evt) {
    }


    /**
     * Calls the same manager method as the list selection listener, so one click can invoke it
     * more than once.
     */
    private void triggerContentMouseClicked(java.awt.event.MouseEvent evt) {
        tm.triggerContentChanged();
    }

    private void updateProgramEntryButton(java.awt.event.ActionEvent evt) {
        tm.updateProgramEntry();
    }

    /**
     * The manager method is named conditionTypeChange, without a trailing 'd'.
     */
    private void conditionTypeChanged(ActionEvent evt) {
        tm.conditionTypeChange();
    }
 
    /**
     * Move Down passes false.
     */
    private void selectedMoveDownButtonActionPerformed(java.awt.event.ActionEvent evt) {
        tm.moveTriggerContentEntry(false);
    }

    /**
     * Move Up passes true.
     */
    private void selectedMoveUpButtonActionPerformed(java.awt.event.ActionEvent evt) {
        tm.moveTriggerContentEntry(true);
    }
    
    /**
     * 3 is the key of responseCard in editPane.
     */
    private void responseActionPerformed(java.awt.event.ActionEvent evt) {
        tm.changeEditCard(3);
    }

    /**
     * 2 is the key of conditionCard in editPane.
     */
    private void conditionActionPerformed(java.awt.event.ActionEvent evt) {
        tm.changeEditCard(2);
    }

    /**
     * 1 is the key of fromToDateCard in editPane.
     */
    private void addScheduleButtonActionPerformed(java.awt.event.ActionEvent evt) {
        tm.changeEditCard(1);
    }

    /**
     * The ' If ' button passes false, like ' Then '.
     */
    private void addProgramEntryButton(java.awt.event.ActionEvent evt) {
        tm.addProgramEntry(false);
    }

    private void removeProgramEntryButton(java.awt.event.ActionEvent evt) {
        tm.removeTriggerContent();
    }


    /**
     * Runs for every change of tree selection, including one made in code.
     */
    private void triggerTreeValueChanged(javax.swing.event.TreeSelectionEvent evt) {
        tm.triggerTreeValueChanged();
    }

    private void responseNodeChanged(ActionEvent evt) {
        tm.responseNodeChanged();
    }

    /**
     * Called for each action event on conditionNodeComboBox.
     */
    private void conditionNodeChanged(ActionEvent evt) {
        tm.conditionNodeChanged();
    }

    private void conditionConjunctionComboBoxActionPerformed(ActionEvent evt) {
    }
    /**
     * Runs for every selection event, adjusting ones included.
     */
    private void triggerContentChanged(javax.swing.event.ListSelectionEvent evt) {
        tm.triggerContentChanged();
    }

    /**
     * Larger sizes chosen when d2d.isMac() is true: combos 30 pixels wider (100 against 70) and
     * the edit pane 20 pixels taller (151 against 131).
     */
    private void initMac() {
        dimFromToType = new java.awt.Dimension(100, 22);
        dimEditPanel = new java.awt.Dimension(719, 151);
    }

    /**
     * Package-private sizes assigned by initDefault or initMac before initComponents reads them;
     * they stay null if neither has run.
     */
    java.awt.Dimension dimFromToType;
    java.awt.Dimension dimEditPanel;

    /**
     * Components are public fields so any code holding this panel can read or change them. Apart
     * from conditionCardPanel, which is created in its declaration, all are null until
     * initComponents assigns them.
     */
    public javax.swing.JCheckBox ftTimeOnlyCheckbox;

    // a cardlayout holding various edit panels
    public javax.swing.JPanel editPane;

    /**
     * Cards of editPane and their parts. Their keys in editPane are '1' schedule, '0' no trigger,
     * '2' condition, '3' action and '4' comment.
     */
    public javax.swing.JPanel fromToDateCard;
    /**
     * Day checkboxes of the schedule card. Only dowAllCheckbox has a listener, and it starts
     * checked.
     */
    public javax.swing.JCheckBox dowAllCheckbox;
    public javax.swing.JCheckBox dowFriCheckbox;
    public javax.swing.JCheckBox dowMonCheckbox;
    public javax.swing.JCheckBox dowSatCheckbox;
    public javax.swing.JCheckBox dowSunCheckbox;
    public javax.swing.JCheckBox dowThuCheckbox;
    public javax.swing.JCheckBox dowTueCheckbox;
    public javax.swing.JCheckBox dowWedCheckbox;
    public javax.swing.JPanel noTriggerCard;
    public javax.swing.JTextPane noTriggerTextPane;
    public javax.swing.JPanel conditionCard;
    public javax.swing.JPanel programTriggerPanel;
    public javax.swing.JPanel responseCard;
    public javax.swing.JTabbedPane programTabbedPanel;
    public javax.swing.JPanel commentCard;

    public javax.swing.JButton addConditionButton;
    public javax.swing.JButton changeCommentButton;
    public javax.swing.JButton addResponseButton;
    public javax.swing.JButton addScheduleButton;
    /**
     * Split pane with the tree panel on the left and mainContentPanel on the right, divider at
     * 190.
     */
    public javax.swing.JSplitPane TreeConditionsSplitPane;
    public javax.swing.JPanel mainContentPanel;
    public javax.swing.JButton selectedAddButton;
	public javax.swing.JButton selectedAddFinallyButton;
    public javax.swing.JButton selectedAddThenButton;
    public javax.swing.JButton selectedUpdateButton;

    public javax.swing.JPanel triggerButtonPanel;
    public javax.swing.JButton newFolderButton;
    public javax.swing.JButton newTriggerButton;
    public javax.swing.JButton undoAllTriggersButton;
    public javax.swing.JButton saveAllTriggersButton;
    public javax.swing.JList triggerContentJList;
    public javax.swing.JScrollPane triggerContentScrollPane;
    public javax.swing.JPanel triggerContentSelectedPanel;
    public javax.swing.JButton selectedMoveDownButton;
    public javax.swing.JButton selectedMoveUpButton;
    public javax.swing.JButton selectedRemoveButton;
    /**
     * Unlike the other buttons these two are protected, so only subclasses and classes in the same
     * package can reach them.
     */
    protected javax.swing.JButton andButton;
    protected javax.swing.JButton orButton;

    /**
     * Start and stop combos, both pinned to dimFromToType and both wired to ftStartStopChanged.
     */
    public javax.swing.JComboBox ftStartComboBox;
    public javax.swing.JComboBox ftStopComboBox;
    /**
     * jLabel1 labels the day row, jLabel2 reads 'Set', jLabel3 is empty, and jLabel4 asks for a
     * program comment.
     */
    public javax.swing.JLabel jLabel1;
    public javax.swing.JLabel jLabel2;
    public javax.swing.JLabel jLabel3;
    public javax.swing.JLabel jLabel4;
    public javax.swing.JScrollPane jScrollPane1;
    // Summary
    public javax.swing.JPanel mainSummaryPanel;
    /**
     * Summary action bar parts. The constructor recolours the bar and its buttons with the theme
     * background after initComponents.
     */
    public javax.swing.JPanel summaryActionPanel;
    public javax.swing.JButton summaryActionButton;
    public javax.swing.JComboBox summaryActionComboBox;
    public javax.swing.JLabel summaryActionLabel;
    public javax.swing.JLabel summaryActionSortInstructions;
    public javax.swing.JButton summaryActionRefresh;
    public javax.swing.JButton summaryActionEdit;
	public javax.swing.JScrollPane mainSummaryTableScrollPane;
    /**
     * The summary table, whose model is the UDTriggerSummaryTableModel created in initComponents.
     */
    public javax.swing.JTable mainSummaryTable;

    public javax.swing.JCheckBox triggerIsEnabledCheckbox;
    public javax.swing.JScrollPane triggerTreeJScrollPane;
    // triggerTree is the Swing component object "JTree"
    public javax.swing.JTree triggerTree;
    /**
     * Left side of the split pane: the tree scroll pane above the program management button panel.
     */
    public javax.swing.JPanel triggerList;
    /**
     * Conjunction combo at the top of the schedule card, built with an empty default model.
     */
    public javax.swing.JComboBox scheduleConjunctionComboBox;

    public javax.swing.JCheckBox showLinesCheckbox;
    /**
     * Date-time choosers whose every bound property change is forwarded to the manager.
     */
    public com.telrenix.ui.d2d.UDDateTimeChooser ftFromChooser;
    public com.telrenix.ui.d2d.UDDateTimeChooser ftToChooser;
    /**
     * Offset chooser placed beside ftToChooser and aligned with the stop combo; it has no
     * listener.
     */
    public com.telrenix.ui.d2d.UDTimeOffsetChooser ftToOffsetChooser;
    
    // Program comment card swing components
    public javax.swing.JTextArea programComment;

	// Condition
    public javax.swing.JComboBox conditionNodeComboBox;
    /**
     * Condition row combos, each showing up to 20 rows. Only type, node, control, values and
     * conjunction have listeners.
     */
    public javax.swing.JComboBox conditionControlComboBox;
    public javax.swing.JComboBox conditionSubcatComboBox;
    public javax.swing.JComboBox conditionOperatorComboBox;
    public javax.swing.JComboBox conditionValuesComboBox;
    public javax.swing.JComboBox conditionTypeComboBox;
    public javax.swing.JComboBox conditionConjunctionComboBox;
    /**
     * Empty panels placed between combos in the condition row. Nothing sets their size here, so
     * they take their default preferred size.
     */
    public javax.swing.JPanel conditionControlSpacer;
    public javax.swing.JPanel conditionSubcatSpacer;

	// Condition card components
    public javax.swing.JPanel conditionCardPanel = new javax.swing.JPanel();
    /**
     * The only component added to conditionCardPanel, under the key 'X10'.
     */
    public UDX10Message conditionX10Message;

    // Response
    public javax.swing.JPanel responseTypePanel;
    // Response card components
    public javax.swing.JPanel responseSetNodeCard;
    /**
     * Set-node card parts; the node combo shares its fixed size with conditionNodeComboBox.
     */
    public javax.swing.JComboBox responseNodeComboBox;
    public javax.swing.JComboBox responseValuesComboBox;
    public javax.swing.JPanel responseX10Card;
    public UDX10Message responseX10Message;
    /**
     * Notify card parts, laid out with javax.swing.GroupLayout.
     */
    public javax.swing.JPanel responseNotifyCard;
    public javax.swing.JComboBox responseNotifyComboBox;
    public javax.swing.JLabel notifyContentLabel;
    public javax.swing.JLabel notifyToLabel;
    public javax.swing.JComboBox responseNotifyContentComboBox;
    /**
     * Run-program card parts; neither combo has a listener.
     */
    public javax.swing.JPanel responseRunProgramCard;
    public javax.swing.JComboBox responseRunProgramComboBox;
    public javax.swing.JComboBox responseProgramActionComboBox;
    /**
     * Wait card parts; the offset chooser and the Random box are kept at the same height.
     */
    public javax.swing.JPanel responseWaitCard;
    public javax.swing.JCheckBox responseWaitIsRandomCheckBox;
    public com.telrenix.ui.d2d.UDTimeOffsetChooser responseWaitTimeOffsetChooser;
    /**
     * Repeat card parts; only the type combo has a listener.
     */
    public javax.swing.JPanel responseRepeatCard;
    public javax.swing.JCheckBox responseRepeatIsRandomCheckBox;
    public javax.swing.JLabel responseRepeatTimesLabel;
    public com.telrenix.ui.d2d.UDTimeOffsetChooser responseRepeatTimeOffsetChooser;
    /**
     * The spinner uses the manager's repeatSpinnerModel rather than a model of its own.
     */
    public javax.swing.JSpinner responseRepeatTimes;
    public javax.swing.JComboBox responseRepeatTypeComboBox;
    /**
     * Chooses among response kinds; each change calls tm.responseTypeChanged.
     */
    public javax.swing.JComboBox responseTypeComboBox;

    /**
     * Program line area: the list scroll pane on top and the button row below it, inside the
     * 'Program Content for' border.
     */
    public javax.swing.JPanel programContentJPanel;
    public javax.swing.JPanel programContentButtonsJPanel;

}
