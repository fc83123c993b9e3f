/*
 * Builds the Swing panel where programs are listed, edited and saved. It holds a tree of programs
 * with management buttons, a list of the selected program's lines with line-editing buttons, a
 * card-switched editor for schedule, condition, action and comment entries, and a summary table
 * with bulk actions. The constructor creates a UDTriggerManager before any widget exists, because
 * initComponents takes the tree, the repeat spinner model and the content list model from it; once
 * the widgets are built it calls initValues on the manager. Every listener forwards to a small
 * private handler that makes one call on the manager, so the behavior lives there and this class
 * mostly holds widgets in public fields. The editor's cards are registered under the strings "0"
 * to "4", and the card handlers pass the matching number.
 */
package com.telrenix.ui.d2d;

import com.telrenix.common.ui.GUISystem;
import com.telrenix.common.ui.UDGuiUtil;
import com.telrenix.ui.UDProgressBar;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.util.Date;
import java.util.Random;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextPane;
import javax.swing.JTree;
import javax.swing.LayoutStyle;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TreeSelectionEvent;

/**
 * A JPanel whose public widget fields are the state it shares with its manager. The panel's own
 * layout holds only programTabbedPanel, while the summary panel and the tree-and-editor split pane
 * are built and kept in public fields.
 */
public class UDTriggerUI extends JPanel {
	/**
	 * Created once in the constructor with this panel as its view. Every handler below delegates
	 * to it, and nothing in this class reassigns it afterwards.
	 */
	private UDTriggerManager tm;

	
	/**
	 * Fixed serialization id for this JPanel subclass; changing it makes previously serialized
	 * forms of the panel unreadable.
	 */
	private static final long serialVersionUID = -206958335L;


	/**
	 * Runs in a fixed order: support refresh, manager creation, background, widget construction,
	 * label and summary-bar touch-ups, then manager value loading. The device and the hm argument
	 * go only to the manager, and progBar receives status text and is then passed on to
	 * initValues.
	 */
	public UDTriggerUI(UDTriggerDevice device, UDTriggerPlatform hm, UDProgressBar progBar) {
		// Local switch for the timing printouts below. While it is false every diagnostics block
		// is skipped and the three time variables stay at zero.
		boolean enableDiagnostics = false;

		// Called first, before anything in this constructor or in initComponents reads
		// d2d.bgColor.
		d2d.refreshSupportVariables();


		// At each checkpoint prevTime takes the old currentTime and currentTime takes a fresh
		// reading, while beginTime keeps the first reading. Each printout therefore shows total
		// elapsed milliseconds followed by the milliseconds spent on the last step.
		long currentTime = 0;
		long prevTime = 0;
		long beginTime = 0;

		if (enableDiagnostics) {
			currentTime = System.currentTimeMillis();
			prevTime = currentTime;
			beginTime = currentTime;
			// At this first checkpoint both differences are zero. If the manager then takes 40 ms
			// the next line prints 40 : 40, and a 60 ms widget build after that prints 100 : 60.
			System.out.printf("%6d : %6d : Load UDTriggerUI\n", currentTime - beginTime, currentTime - prevTime);
		}

		// The manager must exist before initComponents, which calls tm.newTriggerTree(), reads
		// tm.repeatSpinnerModel and calls tm.getTriggerContentListModel(). It receives this panel
		// while every widget field except conditionCardPanel is still null, so its constructor
		// must not touch those fields.
		tm = new UDTriggerManager(this, device, hm);

		if (enableDiagnostics) {
			prevTime = currentTime;
			currentTime = System.currentTimeMillis();
			System.out.printf("%6d : %6d : -- TriggerManager loaded\n", currentTime - beginTime, currentTime - prevTime);
		}


		// Set before initComponents because most widgets there copy this.getBackground() once, at
		// the moment they are configured. Without this line they would take the default panel
		// color and would not follow later changes.
		setBackground(d2d.bgColor);

		progBar.setStatus("Initialize Components");

		// Builds, lays out and wires every widget. Nothing after this line may run earlier,
		// because the widget fields are null until it returns.
		initComponents();

		// Replaces the "On Weekdays:" text that initComponents gave this label, and takes effect
		// only because it runs afterwards.
		this.jLabel1.setText("On Days:");


		// initComponents gave this bar a gray background and an etched border; both are replaced
		// here. The three buttons copied that gray while initComponents ran, so they do not follow
		// the bar's new color and each one is reset explicitly.
		this.summaryActionPanel.setBackground(d2d.bgColor);
		this.summaryActionPanel.setBorder(null);
		this.summaryActionRefresh.setBackground(d2d.bgColor);
		this.summaryActionEdit.setBackground(d2d.bgColor);
		this.summaryActionButton.setBackground(d2d.bgColor);


		if (enableDiagnostics) {
			prevTime = currentTime;
			currentTime = System.currentTimeMillis();
			System.out.printf("%6d : %6d : -- Init Components complete\n", currentTime - beginTime, currentTime - prevTime);
		}




		// Runs after initComponents so the manager can fill widgets that now exist. progBar is
		// passed on to it.
		tm.initValues(progBar);

		if (enableDiagnostics) {
			prevTime = currentTime;
			currentTime = System.currentTimeMillis();
			System.out.printf("%6d : %6d : -- tm.initValues() complete\n", currentTime - beginTime, currentTime - prevTime);
		}


	}

	
	/**
	 * Returns the manager built by the constructor, giving other code the same instance that all
	 * handlers in this class use.
	 */
	public UDTriggerManager getTriggerManager() {
		return tm;
	}

	/**
	 * Returns true in every case. For each trigger in d2d.tm's list it stamps a last run time near
	 * the current time and a last finish time near that run time.
	 */
	public boolean updateStatus(String str) {
		// Seeded from the clock, so each call yields a different sequence of offsets.
		Random r = new Random(System.currentTimeMillis());

		for (UDTrigger t: d2d.tm.getTriggerList()) {
			// Java's remainder keeps the sign of nextLong(), so the offset lies between -224999
			// and 224999 ms, roughly 3.75 minutes either way. For example, nextLong() = -1000007
			// gives -100007, which puts the run time about 100 seconds before now.
			long addTime = System.currentTimeMillis() + (r.nextLong() % 225000L);
			t.setLastRunTime(new Date(addTime));
			// Same scheme with a 25000 ms bound: the finish time lands within 24999 ms on either
			// side of the run time chosen just above.
			t.setLastFinishTime(new Date(addTime + (r.nextLong() % 25000L)));
		}

		return true;
	}

	/**
	 * Creates every widget first, then configures each area in turn: the summary bar and table,
	 * the program tree and its buttons, the editor cards, the entry buttons, the content list, and
	 * finally the panel's own layout. Colors copied from getBackground() reflect the value the
	 * constructor set before calling this method.
	 */
	private void initComponents() {
		// Used only for the two GridBag placements on the response card; the editor area further
		// down uses a separate constraints object.
		java.awt.GridBagConstraints gridBagConstraints;

		// All widgets are constructed before any is configured, so each layout below can refer to
		// any widget regardless of where it is set up.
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
		// The tree instance comes from the manager rather than being built here, which is one
		// reason tm must already be set when this method runs.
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
		responseRepeatWhilePanel = new com.telrenix.ui.d2d.UDTriggerWidgetNumVar(false);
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
		andButton = new JButton();
		orButton = new JButton();
		programTabbedPanel = new javax.swing.JTabbedPane();

		// BorderLayout: the action bar goes to NORTH and the summary table's scroll pane fills
		// CENTER further down.
		mainSummaryPanel.setLayout(new java.awt.BorderLayout());

		mainSummaryPanel.setBackground(d2d.bgColor);



		// Not opaque, so the panel does not fill the bgColor set just above, and whatever lies
		// behind it shows through.
		mainSummaryPanel.setOpaque(false);

		// This gray and the etched border are replaced by the constructor after this method
		// returns.
		summaryActionPanel.setBackground(new java.awt.Color(204, 204, 204));
		summaryActionPanel.setBorder(javax.swing.BorderFactory.createEtchedBorder());
		// The color is read from the panel now, so the button keeps this gray even if the panel's
		// color changes later.
		summaryActionButton.setBackground(summaryActionPanel.getBackground());
		summaryActionButton.setText("Apply");
		summaryActionButton.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(ActionEvent evt) {
				summaryActionButtonActionPerformed(evt);
			}
		});


		// Holds a prompt at index 0 followed by the four bulk actions. Applying happens through
		// the Apply button wired above, which calls tm.summaryActionButton().
		summaryActionComboBox.setModel(new javax.swing.DefaultComboBoxModel(new String[] {"-Select-", "Enable", "Disable", "Fire", "Stop"
			}));
		summaryActionComboBox.setOpaque(false);
		summaryActionComboBox.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(ActionEvent evt) {
				summaryActionComboBoxActionPerformed(evt);
			}
		});


		summaryActionLabel.setText("All Selected");

		summaryActionSortInstructions.setForeground(new java.awt.Color(0, 51, 204));
		summaryActionSortInstructions.setText("Click Column Heading to Sort");
		summaryActionRefresh.setBackground(summaryActionPanel.getBackground());
		summaryActionRefresh.setText("Refresh");
		summaryActionRefresh.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(ActionEvent evt) {
				summaryActionRefreshActionPerformed(evt);
			}
		});


		summaryActionEdit.setBackground(summaryActionPanel.getBackground());
		summaryActionEdit.setText("Edit");
		summaryActionEdit.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(ActionEvent evt) {
				summaryActionEditActionPerformed(evt);
			}
		});


		org.jdesktop.layout.GroupLayout summaryActionPanelLayout = new org.jdesktop.layout.GroupLayout(summaryActionPanel);
		summaryActionPanel.setLayout(summaryActionPanelLayout);
		// Left to right: combo, label and Apply, then a gap of at least 392 px that grows with the
		// panel and pushes Edit, Refresh and the sort hint to the right edge, with a fixed 25 px
		// before the hint.
		summaryActionPanelLayout.setHorizontalGroup(
			summaryActionPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
				.add(summaryActionPanelLayout.createSequentialGroup()
					.addContainerGap()
					.add(summaryActionComboBox, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, -1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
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

		// All items share one baseline. The combo and the three buttons are held at fixed heights
		// from D2DFontUtil instead of their own preferred heights.
		summaryActionPanelLayout.setVerticalGroup(
			summaryActionPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
				.add(summaryActionPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
					.add(summaryActionComboBox, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, D2DFontUtil.getSummaryActionComboBoxHeight(), org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
					.add(summaryActionLabel)
					.add(summaryActionButton, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, D2DFontUtil.getSummaryActionButtonHeight(), org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
					.add(summaryActionSortInstructions)
					.add(summaryActionRefresh, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, D2DFontUtil.getSummaryActionButtonHeight(), org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
					.add(summaryActionEdit, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, D2DFontUtil.getSummaryActionButtonHeight(), org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
				)
		);


			mainSummaryPanel.add(summaryActionPanel, java.awt.BorderLayout.NORTH);

			mainSummaryTableScrollPane.setBackground(d2d.bgColor);
			mainSummaryTableScrollPane.setBorder(null);
			// The scroll pane and the table are both non-opaque with no border, so the grid is
			// drawn over what lies behind rather than over a filled background.
			mainSummaryTableScrollPane.setOpaque(false);
			mainSummaryTable.setBackground(d2d.bgColor);
			mainSummaryTable.setForeground(d2d.fgColor);
			// Each panel gets its own UDTriggerSummaryTableModel instance.
			mainSummaryTable.setModel(new UDTriggerSummaryTableModel());
			mainSummaryTable.setOpaque(false);
			mainSummaryTableScrollPane.setViewportView(mainSummaryTable);

			// Row height comes from GUISystem.GRID_ROW_HEIGHT rather than from the table's font,
			// so every row keeps that fixed height.
			mainSummaryTable.setRowHeight(GUISystem.GRID_ROW_HEIGHT);

			mainSummaryPanel.add(mainSummaryTableScrollPane, java.awt.BorderLayout.CENTER);

			TreeConditionsSplitPane.setBackground(getBackground());
			TreeConditionsSplitPane.setBorder(null);
			// The current and the remembered divider locations start at the same D2DFontUtil
			// value, so the split pane has no different earlier position recorded.
			TreeConditionsSplitPane.setDividerLocation(D2DFontUtil.getDividerLocation());
			TreeConditionsSplitPane.setLastDividerLocation(D2DFontUtil.getDividerLocation());
			triggerList.setBackground(getBackground());
			triggerTreeJScrollPane.setBorder(null);
			triggerTree.setBackground(getBackground());

			// The titled border is placed on the tree itself, inside its scroll pane, so the
			// "Programs" title scrolls together with the tree's contents.
			triggerTree.setBorder(javax.swing.BorderFactory.createTitledBorder("Programs"));
			// Each selection change is reported to tm.triggerTreeValueChanged() with no event
			// details; the event object stops in the handler.
			triggerTree.addTreeSelectionListener(new javax.swing.event.TreeSelectionListener() {

				public void valueChanged(TreeSelectionEvent evt) {
					triggerTreeValueChanged(evt);
				}
			});

			triggerTreeJScrollPane.setViewportView(triggerTree);

			triggerButtonPanel.setBackground(getBackground());
			triggerButtonPanel.setBorder(javax.swing.BorderFactory.createTitledBorder("Manage Programs"));
			undoAllTriggersButton.setBackground(getBackground());
			undoAllTriggersButton.setFont(GUISystem.UD_FONT_PROGAM_BUTTONS);
			undoAllTriggersButton.setText("Undo Changes");
			// The small 2 px by 4 px margins let the longer button labels fit within the fixed
			// width applied in the layout below.
			undoAllTriggersButton.setMargin(new Insets(2, 4, 2, 4));
			undoAllTriggersButton.addActionListener(new java.awt.event.ActionListener() {

				public void actionPerformed(ActionEvent evt) {
					undoChangedTriggers(evt);
				}
			});

			newTriggerButton.setBackground(getBackground());
			newTriggerButton.setFont(GUISystem.UD_FONT_PROGAM_BUTTONS);
			newTriggerButton.setText("New Program");
			newTriggerButton.setMargin(new Insets(2, 4, 2, 4));
			newTriggerButton.addActionListener(new java.awt.event.ActionListener() {

				public void actionPerformed(ActionEvent evt) {
					addNewTrigger(evt);
				}
			});

			newFolderButton.setBackground(getBackground());
			newFolderButton.setFont(GUISystem.UD_FONT_PROGAM_BUTTONS);
			newFolderButton.setText("New Folder");
			newFolderButton.setMargin(new Insets(2, 4, 2, 4));
			newFolderButton.addActionListener(new java.awt.event.ActionListener() {

				public void actionPerformed(ActionEvent evt) {
					addNewFolder(evt);
				}
			});

			saveAllTriggersButton.setBackground(getBackground());
			saveAllTriggersButton.setFont(GUISystem.UD_FONT_PROGAM_BUTTONS);
			saveAllTriggersButton.setText("Save Changes");
			saveAllTriggersButton.setMargin(new Insets(2, 4, 2, 4));
			saveAllTriggersButton.addActionListener(new java.awt.event.ActionListener() {

				public void actionPerformed(ActionEvent evt) {
					saveChangedTriggers(evt);
				}
			});

			// One width for all four management buttons, so the two button columns line up
			// exactly.
			int larger = D2DFontUtil.getOpsButtonsWidth();

			org.jdesktop.layout.GroupLayout triggerButtonPanelLayout = new org.jdesktop.layout.GroupLayout(triggerButtonPanel);
			triggerButtonPanel.setLayout(triggerButtonPanelLayout);
			// Two rows of two: New Program beside Undo Changes, and New Folder beside Save
			// Changes. Each button is held at width larger, and the trailing container gap absorbs
			// any extra width.
			triggerButtonPanelLayout.setHorizontalGroup(
				triggerButtonPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
					.add(triggerButtonPanelLayout.createSequentialGroup()
						.add(triggerButtonPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
							.add(triggerButtonPanelLayout.createSequentialGroup()
								.add(newTriggerButton, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, larger, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
								.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
								.add(undoAllTriggersButton, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, larger, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
							)
							.add(triggerButtonPanelLayout.createSequentialGroup()
								.add(newFolderButton, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, larger, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
								.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
								.add(saveAllTriggersButton, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, larger, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
							)
						)
						.addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
					)
			);
			// Each row aligns its two buttons on a shared baseline, with a related gap between the
			// two rows.
			triggerButtonPanelLayout.setVerticalGroup(
				triggerButtonPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
					.add(triggerButtonPanelLayout.createSequentialGroup()
					.add(triggerButtonPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
						.add(newTriggerButton)
						.add(undoAllTriggersButton)
					)
					.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
					.add(triggerButtonPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
						.add(newFolderButton)
						.add(saveAllTriggersButton)
					)
				)
			);

			org.jdesktop.layout.GroupLayout triggerListLayout = new org.jdesktop.layout.GroupLayout(triggerList);
			triggerList.setLayout(triggerListLayout);

			// The button panel and the tree's scroll pane both stretch to the full width; the tree
			// asks for 190 px but may grow.
			triggerListLayout.setHorizontalGroup(
				triggerListLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
					.add(triggerButtonPanel, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
					.add(triggerTreeJScrollPane, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 190, Short.MAX_VALUE)
				);
			// The tree's scroll pane takes all extra height from a 525 px preference, while the
			// button panel below stays at its preferred height.
			triggerListLayout.setVerticalGroup(
				triggerListLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
					.add(triggerListLayout.createSequentialGroup()
						.add(triggerTreeJScrollPane, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 525, Short.MAX_VALUE)
						.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
						.add(triggerButtonPanel, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
				)
			);

			// Programs go on the left. The right side is set at the end of this method, once the
			// content and editor panels exist.
			TreeConditionsSplitPane.setLeftComponent(triggerList);
			mainContentPanel.setBackground(getBackground());
			programTriggerPanel.setBackground(getBackground());
			programTriggerPanel.setBorder(javax.swing.BorderFactory.createTitledBorder("Add To Program"));
			triggerContentSelectedPanel.setBackground(getBackground());
			triggerContentSelectedPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(""));
			// Cards are added as "1" schedule, "0" no selection, "2" condition, "3" action and "4"
			// comment, in that order. CardLayout shows the first card added, the schedule card,
			// until the manager switches to another one.
			editPane.setLayout(new java.awt.CardLayout());

			// Minimum and preferred size are the same D2DFontUtil dimension, so the editor area is
			// not laid out smaller than its preferred size.
			editPane.setMinimumSize(D2DFontUtil.dimEditPanel);

			editPane.setPreferredSize(D2DFontUtil.dimEditPanel);

			fromToDateCard.setBackground(getBackground());
			ftTimeOnlyCheckbox.setBackground(getBackground());

			// Daily is selected from the start; toggling it calls tm.ftTimeOnlyChanged().
			ftTimeOnlyCheckbox.setSelected(true);
			ftTimeOnlyCheckbox.setText("Daily");
			ftTimeOnlyCheckbox.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
			ftTimeOnlyCheckbox.setMargin(new java.awt.Insets(0, 0, 0, 0));
			ftTimeOnlyCheckbox.addActionListener(new java.awt.event.ActionListener() {

				public void actionPerformed(ActionEvent evt) {
					ftTimeOnlyCheckboxChanged(evt);
				}
			});

			ftFromChooser.setBackground(getBackground());
			// Added after setBackground above, so that change is not reported. Any later bound
			// property change of the chooser, not only a new date, such as a font or background
			// change, reaches tm.ftFromChooserChanged().
			ftFromChooser.addPropertyChangeListener(new java.beans.PropertyChangeListener() {

				public void propertyChange(PropertyChangeEvent evt) {
					ftFromChooserChanged(evt);
				}
			});

			ftToChooser.setBackground(getBackground());
			// Same rule as for the from-chooser: any bound property change after this line calls
			// tm.ftToChooserChanged().
			ftToChooser.addPropertyChangeListener(new java.beans.PropertyChangeListener() {

				public void propertyChange(PropertyChangeEvent evt) {
					ftToChooserChanged(evt);
				}
			});

			// The start and stop combos share one handler, ftStartStopChanged, whose handler drops
			// the event, so the manager is not told which of the two changed.
			ftStartComboBox.setModel(new javax.swing.DefaultComboBoxModel(new String[] {"At", "From"}));

			// Maximum, minimum and preferred size are all the same dimension, which fixes the
			// combo's size regardless of the length of its entries.
			ftStartComboBox.setMaximumSize(D2DFontUtil.dimFromToType);

			ftStartComboBox.setMinimumSize(D2DFontUtil.dimFromToType);

			ftStartComboBox.setPreferredSize(D2DFontUtil.dimFromToType);

			ftStartComboBox.addActionListener(new java.awt.event.ActionListener() {

				public void actionPerformed(ActionEvent evt) {
					ftStartStopChanged(evt);
				}
			});

			ftStopComboBox.setModel(new javax.swing.DefaultComboBoxModel(new String[] {"A", "B"}));

			ftStopComboBox.setMaximumSize(D2DFontUtil.dimFromToType);

			ftStopComboBox.setMinimumSize(D2DFontUtil.dimFromToType);

			ftStopComboBox.setPreferredSize(D2DFontUtil.dimFromToType);

			ftStopComboBox.addActionListener(new java.awt.event.ActionListener() {

				public void actionPerformed(ActionEvent evt) {
					ftStartStopChanged(evt);
				}
			});

			// The day boxes have no border and no margin, which keeps the row of eight boxes and a
			// label compact enough to fit on one line.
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
			dowAllCheckbox.setFont(GUISystem.UD_FONT_PROGAM_BUTTONS);
			// All days is checked from the start. Its listener calls
			// tm.allWeekdaysCheckBoxChanged(), while this method adds no listener to the seven
			// single-day boxes.
			dowAllCheckbox.setSelected(true);
			dowAllCheckbox.setText("All");
			dowAllCheckbox.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
			dowAllCheckbox.setMargin(new java.awt.Insets(0, 0, 0, 0));
			dowAllCheckbox.addActionListener(new java.awt.event.ActionListener() {

				public void actionPerformed(ActionEvent evt) {
					allWeekdaysCheckBox(evt);
				}
			});

			// The constructor overwrites this text with "On Days:" right after this method
			// returns.
			jLabel1.setText("On Weekdays:");
			dowSatCheckbox.setBackground(getBackground());
			dowSatCheckbox.setText("Saturday");
			dowSatCheckbox.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
			dowSatCheckbox.setMargin(new java.awt.Insets(0, 0, 0, 0));
			// No model is set here, so this combo starts with the empty default model of JComboBox
			// until something fills it.
			scheduleConjunctionComboBox.addActionListener(new java.awt.event.ActionListener() {

				public void actionPerformed(ActionEvent evt) {
					scheduleConjunctionComboBoxActionPerformed(evt);
				}
			});

			ftToOffsetChooser.setBackground(this.getBackground());

			org.jdesktop.layout.GroupLayout fromToDateCardLayout = new org.jdesktop.layout.GroupLayout(fromToDateCard);
			fromToDateCard.setLayout(fromToDateCardLayout);
			// Three stacked parts. First, one row with the label, All and the seven days, starting
			// with Saturday. Second, a right-aligned column with the start and stop combos at
			// D2DFontUtil widths, next to a column holding the offset chooser with the to-chooser,
			// the Daily box and the from-chooser. Third, the conjunction combo. Both date choosers
			// may grow.
			fromToDateCardLayout.setHorizontalGroup(
				fromToDateCardLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
				.add(fromToDateCardLayout.createSequentialGroup()
					.addContainerGap()
					.add(fromToDateCardLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
						.add(fromToDateCardLayout.createSequentialGroup()
							.add(jLabel1)
							.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
							.add(dowAllCheckbox)
							.add(12, 12, 12)
							.add(dowSatCheckbox)
							.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
							.add(dowSunCheckbox)
							.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
							.add(dowMonCheckbox)
							.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
							.add(dowTueCheckbox)
							.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
							.add(dowWedCheckbox)
							.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
							.add(dowThuCheckbox)
							.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
							.add(dowFriCheckbox)
						)
						.add(org.jdesktop.layout.GroupLayout.TRAILING, fromToDateCardLayout.createSequentialGroup()
							.add(fromToDateCardLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
							.add(ftStartComboBox, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, D2DFontUtil.getFromToStartWidth(), org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
							.add(ftStopComboBox, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, D2DFontUtil.getFromToSopWidth(), org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
							)
							.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
							.add(fromToDateCardLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
								.add(fromToDateCardLayout.createSequentialGroup()
									.add(ftToOffsetChooser, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, D2DFontUtil.getOffsetChooserWidth(), org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
									.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
									.add(ftToChooser, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, D2DFontUtil.getFromToPanelWidth(), Short.MAX_VALUE)
								)
								.add(ftTimeOnlyCheckbox)
								.add(ftFromChooser, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, D2DFontUtil.getFromToChooserPanelWidth(), Short.MAX_VALUE)
							)
						)
						.add(scheduleConjunctionComboBox, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, -1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
					)
					.addContainerGap()
				)
			);

			// Top to bottom: the conjunction combo, the weekday row on a shared baseline, a fixed
			// 8 px gap, the start combo beside the from-chooser, the stop combo and offset chooser
			// beside the to-chooser, then Daily. Both date choosers are held at 22 px high, and
			// the final gap takes any extra height.
			fromToDateCardLayout.setVerticalGroup(
				fromToDateCardLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
				.add(fromToDateCardLayout.createSequentialGroup()
					.add(scheduleConjunctionComboBox, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
					.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
					.add(fromToDateCardLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
						.add(dowSunCheckbox)
						.add(dowMonCheckbox)
						.add(dowTueCheckbox)
						.add(dowWedCheckbox)
						.add(dowThuCheckbox)
						.add(dowFriCheckbox)
						.add(dowAllCheckbox)
						.add(dowSatCheckbox)
						.add(jLabel1)
					)
					.add(8, 8, 8)
					.add(fromToDateCardLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
						.add(ftStartComboBox, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, -1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
						.add(ftFromChooser, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 22, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
					)
					.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
					.add(fromToDateCardLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
						.add(ftToChooser, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 22, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
						.add(fromToDateCardLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
							.add(ftToOffsetChooser, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, -1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
							.add(ftStopComboBox, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, -1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
						)
					)
					.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
					.add(ftTimeOnlyCheckbox)
					.addContainerGap(-1, Short.MAX_VALUE)
				)
			);

			// Added first to editPane, so this is the card CardLayout shows initially.
			editPane.add(fromToDateCard, "1");
			noTriggerCard.setBackground(getBackground());
			noTriggerTextPane.setBackground(getBackground());
			// Read-only text pane used as a hint; its leading newline pushes the message one line
			// below the top edge.
			noTriggerTextPane.setEditable(false);
			noTriggerTextPane.setFont(GUISystem.UD_FONT_PROGAM_BUTTONS_BIG);
			noTriggerTextPane.setForeground(new java.awt.Color(0, 153, 51));
			noTriggerTextPane.setText("\nSelect an existing program or Create one by pressing 'New Program'");

			org.jdesktop.layout.GroupLayout noTriggerCardLayout = new org.jdesktop.layout.GroupLayout(noTriggerCard);
			noTriggerCard.setLayout(noTriggerCardLayout);
			// The text pane is held at 817 px wide, and the trailing gap takes any extra width.
			noTriggerCardLayout.setHorizontalGroup(
				noTriggerCardLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
					.add(noTriggerCardLayout.createSequentialGroup()
						.addContainerGap()
						.add(noTriggerTextPane, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 817, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
						.addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
			);
			// The text pane prefers 120 px of height and may grow to fill the card.
			noTriggerCardLayout.setVerticalGroup(
				noTriggerCardLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
					.add(noTriggerCardLayout.createSequentialGroup()
						.add(noTriggerTextPane, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 120, Short.MAX_VALUE)
						.addContainerGap()
				)
			);

			editPane.add(noTriggerCard, "0");
			conditionCard.setBackground(getBackground());
			// Each condition dropdown shows up to 20 entries before it needs to scroll.
			conditionValuesComboBox.setMaximumRowCount(20);
			conditionValuesComboBox.addActionListener(new java.awt.event.ActionListener() {

				public void actionPerformed(ActionEvent evt) {
					conditionValuesChanged(evt);
				}
			});

			// JComboBox also fires action events when code changes the selection, for example on
			// setSelectedItem, so filling or resetting this combo from the manager can call
			// conditionControlChanged as well.
			conditionControlComboBox.setMaximumRowCount(20);
			conditionControlComboBox.addActionListener(new java.awt.event.ActionListener() {

				public void actionPerformed(ActionEvent evt) {
					conditionControlChanged(evt);
				}
			});

			conditionSubcatComboBox.setMaximumRowCount(20);
			conditionOperatorComboBox.setMaximumRowCount(20);
			conditionNodeComboBox.setMaximumRowCount(20);

			// Maximum, minimum and preferred are the same dimension, fixing the node combo's size
			// whatever node names it holds. The same rule as for the control combo applies:
			// programmatic selection changes reach tm.conditionNodeChanged().
			conditionNodeComboBox.setMaximumSize(D2DFontUtil.nodeComboBoxDimension);

			conditionNodeComboBox.setMinimumSize(D2DFontUtil.nodeComboBoxDimension);

			conditionNodeComboBox.setPreferredSize(D2DFontUtil.nodeComboBoxDimension);

			conditionNodeComboBox.addActionListener(new java.awt.event.ActionListener() {

				public void actionPerformed(ActionEvent evt) {
					conditionNodeChanged(evt);
				}
			});

			// The subcategory and operator combos above get no listener in this method; only
			// conjunction, type, node, control and values are wired.
			conditionConjunctionComboBox.addActionListener(new java.awt.event.ActionListener() {

				public void actionPerformed(ActionEvent evt) {
					conditionConjunctionComboBoxActionPerformed(evt);
				}
			});

			// Four condition kinds in this order; a change calls tm.conditionTypeChange().
			conditionTypeComboBox.setModel(new javax.swing.DefaultComboBoxModel(new String[] {"Insteon", "X10", "Trigger", "Variable"
				}));
			conditionTypeComboBox.addActionListener(new java.awt.event.ActionListener() {

				public void actionPerformed(ActionEvent evt) {
					conditionTypeChanged(evt);
				}
			});

			conditionX10Message.setBackground(getBackground());
			// conditionCardPanel was created by its field initializer, which runs before the
			// constructor body, so it is already non-null here, unlike the widgets created at the
			// top of this method.
			conditionCardPanel.setBackground(getBackground());
			// CardLayout holding the X10 message panel under the key "X10"; that is the only card
			// added to it in this method.
			conditionCardPanel.setLayout(new java.awt.CardLayout());

			conditionCardPanel.add(conditionX10Message, "X10");

			org.jdesktop.layout.GroupLayout conditionCardLayout = new org.jdesktop.layout.GroupLayout(conditionCard);
			conditionCard.setLayout(conditionCardLayout);
			// One row: conjunction, type, node, subcategory, a spacer, control, a spacer, operator
			// and values, then conditionCardPanel stretching to fill the rest. Each spacer follows
			// its combo with no gap. Only the type combo's width comes from D2DFontUtil; the
			// others use their preferred widths.
			conditionCardLayout.setHorizontalGroup(
				conditionCardLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
					.add(conditionCardLayout.createSequentialGroup()
						.addContainerGap()
						.add(conditionConjunctionComboBox, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, -1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
						.add(conditionTypeComboBox, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, D2DFontUtil.getConditionTypeComboBoxWith(), org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
						.add(conditionNodeComboBox, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, -1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
						.add(conditionSubcatComboBox, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, -1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
						.add(conditionSubcatSpacer, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, -1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
						.add(conditionControlComboBox, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, -1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
						.add(conditionControlSpacer, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, -1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
						.add(conditionOperatorComboBox, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, -1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
						.add(conditionValuesComboBox, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, -1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
						.add(0, 0, 0)
						.add(conditionCardPanel, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, -1, Short.MAX_VALUE)
					)
			);

			// The combo row sits 25 px below the top on a shared baseline, and conditionCardPanel
			// sits 24 px below the top, so the two start one pixel apart. At least 86 px remain
			// below them.
			conditionCardLayout.setVerticalGroup(
				conditionCardLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
					.add(conditionCardLayout.createSequentialGroup()
					.add(conditionCardLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
						.add(conditionCardLayout.createSequentialGroup()
							.add(25, 25, 25)
							.add(conditionCardLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
								.add(conditionConjunctionComboBox, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, -1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
								.add(conditionTypeComboBox, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, -1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
								.add(conditionNodeComboBox, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
								.add(conditionSubcatComboBox, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, -1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
								.add(conditionSubcatSpacer, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, -1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
								.add(conditionControlComboBox, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, -1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
								.add(conditionControlSpacer, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, -1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
								.add(conditionValuesComboBox, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, -1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
								.add(conditionOperatorComboBox, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, -1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
							)
						)
						.add(conditionCardLayout.createSequentialGroup()
							.add(24, 24, 24)
							.add(conditionCardPanel, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, -1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
					)
				)
				.addContainerGap(86, Short.MAX_VALUE))
			);

			editPane.add(conditionCard, "2");
			responseCard.setBackground(getBackground());
			// responseTypePanel gets a CardLayout. The sub-panels built next, for X10, notify, run
			// program, wait and repeat, each get their own layout in this method.
			responseTypePanel.setLayout(new java.awt.CardLayout());

			responseTypePanel.setBackground(getBackground());
			responseX10Card.setBackground(getBackground());
			responseX10Message.setBackground(getBackground());

			org.jdesktop.layout.GroupLayout responseX10CardLayout = new org.jdesktop.layout.GroupLayout(responseX10Card);
			responseX10Card.setLayout(responseX10CardLayout);
			// The X10 message keeps its preferred size, with at least 288 px of trailing gap to
			// its right and 61 px below.
			responseX10CardLayout.setHorizontalGroup(
				responseX10CardLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
					.add(responseX10CardLayout.createSequentialGroup()
						.add(responseX10Message, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, -1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
						.addContainerGap(288, Short.MAX_VALUE)
					)
			);
			responseX10CardLayout.setVerticalGroup(
				responseX10CardLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
					.add(responseX10CardLayout.createSequentialGroup()
					.add(responseX10Message, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, -1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
					.addContainerGap(61, Short.MAX_VALUE)
				)
			);

			responseNotifyCard.setBackground(getBackground());
			responseNotifyComboBox.setMaximumRowCount(20);
			// Both notify combos start with one entry, "All" and "Default". The layout below gives
			// each an explicit 365 px width, which that layout uses instead of the 250 px maximum
			// set on the components here.
			responseNotifyComboBox.setModel(new javax.swing.DefaultComboBoxModel(new String[] {"All"}));
			responseNotifyComboBox.setMaximumSize(new Dimension(250, 22));
			responseNotifyContentComboBox.setMaximumRowCount(20);
			responseNotifyContentComboBox.setModel(new javax.swing.DefaultComboBoxModel(new String[] {"Default"}));
			responseNotifyContentComboBox.setMaximumSize(new Dimension(250, 22));

			// These two labels are created here rather than with the other widgets at the top of
			// the method, so they must not be used earlier in it.
			notifyToLabel = new javax.swing.JLabel();
			notifyContentLabel = new javax.swing.JLabel();

			notifyToLabel.setText("To");
			notifyContentLabel.setText("Content");

			// this card uses the Swing GroupLayout rather than the jdesktop one
			javax.swing.GroupLayout responseNotifyCardLayout = new javax.swing.GroupLayout(responseNotifyCard);
			responseNotifyCard.setLayout(responseNotifyCardLayout);
			// The labels form one column with widths from D2DFontUtil, then comes an
			// unrelated-size gap, then both combos in the next column, each fixed at 365 px.
			responseNotifyCardLayout.setHorizontalGroup(
				responseNotifyCardLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
					.addGroup(responseNotifyCardLayout.createSequentialGroup()
						.addGroup(responseNotifyCardLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
							.addComponent(notifyToLabel, javax.swing.GroupLayout.PREFERRED_SIZE, D2DFontUtil.getNotifyLabelWidth(), javax.swing.GroupLayout.PREFERRED_SIZE)
							.addComponent(notifyContentLabel, javax.swing.GroupLayout.PREFERRED_SIZE, D2DFontUtil.getNotifyContentWidth(), javax.swing.GroupLayout.PREFERRED_SIZE))
						.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
						.addGroup(responseNotifyCardLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
							.addComponent(responseNotifyComboBox, javax.swing.GroupLayout.PREFERRED_SIZE, 365, javax.swing.GroupLayout.PREFERRED_SIZE)
							.addComponent(responseNotifyContentComboBox, javax.swing.GroupLayout.PREFERRED_SIZE, 365, javax.swing.GroupLayout.PREFERRED_SIZE))
						.addContainerGap()
				)
			);

			// Each label shares a baseline with its combo, and the To row sits above the Content
			// row with a related gap between them.
			responseNotifyCardLayout.setVerticalGroup(
				responseNotifyCardLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
					.addGroup(responseNotifyCardLayout.createSequentialGroup()
						.addGroup(responseNotifyCardLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
							.addComponent(notifyToLabel)
							.addComponent(responseNotifyComboBox, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE))
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addGroup(responseNotifyCardLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
							.addComponent(notifyContentLabel)
							.addComponent(responseNotifyContentComboBox, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE))
				)
			);

			responseRunProgramCard.setBackground(getBackground());
			responseRunProgramComboBox.setMaximumRowCount(20);
			// Maximum width from D2DFontUtil with a 22 px height; the layout below fixes its width
			// to a second D2DFontUtil value.
			responseRunProgramComboBox.setMaximumSize(new Dimension(D2DFontUtil.getResponseRunProgramComboBoxWidth(), 22));
			responseProgramActionComboBox.setModel(new javax.swing.DefaultComboBoxModel(new String[] {"Item 1", "Item 2", "Item 3", "Item 4"
				}));

			org.jdesktop.layout.GroupLayout responseRunProgramCardLayout = new org.jdesktop.layout.GroupLayout(responseRunProgramCard);
			responseRunProgramCard.setLayout(responseRunProgramCardLayout);
			// Action combo at its preferred width, then the program combo at a D2DFontUtil width,
			// then at least 324 px of trailing gap.
			responseRunProgramCardLayout.setHorizontalGroup(
				responseRunProgramCardLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
					.add(responseRunProgramCardLayout.createSequentialGroup()
						.add(responseProgramActionComboBox, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, -1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
						.add(responseRunProgramComboBox, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, D2DFontUtil.getResponseRunProgramComboBoxPanelWidth(), org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
						.addContainerGap(324, Short.MAX_VALUE)
					)
			);

			responseRunProgramCardLayout.setVerticalGroup(
				responseRunProgramCardLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
					.add(responseRunProgramCardLayout.createSequentialGroup()
					.add(responseRunProgramCardLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
						.add(responseProgramActionComboBox, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, -1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
						.add(responseRunProgramComboBox, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, -1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
					)
					.addContainerGap(61, Short.MAX_VALUE)
				)
			);

			responseWaitCard.setBackground(getBackground());
			responseWaitTimeOffsetChooser.setBackground(getBackground());
			responseWaitIsRandomCheckBox.setBackground(getBackground());
			// The Random box has no border or margin, so it lines up tightly beside the wait
			// offset chooser in the row below.
			responseWaitIsRandomCheckBox.setText("Random");
			responseWaitIsRandomCheckBox.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
			responseWaitIsRandomCheckBox.setMargin(new java.awt.Insets(0, 0, 0, 0));

			org.jdesktop.layout.GroupLayout responseWaitCardLayout = new org.jdesktop.layout.GroupLayout(responseWaitCard);
			responseWaitCard.setLayout(responseWaitCardLayout);
			// Offset chooser, a fixed 23 px gap, the Random box, and at least 313 px of trailing
			// gap.
			responseWaitCardLayout.setHorizontalGroup(
				responseWaitCardLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
					.add(responseWaitCardLayout.createSequentialGroup()
						.add(responseWaitTimeOffsetChooser, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, -1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
						.add(23, 23, 23)
						.add(responseWaitIsRandomCheckBox)
						.addContainerGap(313, Short.MAX_VALUE)
				)
			);

			// A non-resizable trailing group in which both widgets stretch to the same height,
			// with at least 59 px left below.
			responseWaitCardLayout.setVerticalGroup(
				responseWaitCardLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
					.add(responseWaitCardLayout.createSequentialGroup()
					.add(responseWaitCardLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING, false)
						.add(org.jdesktop.layout.GroupLayout.LEADING, responseWaitIsRandomCheckBox, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
						.add(org.jdesktop.layout.GroupLayout.LEADING, responseWaitTimeOffsetChooser, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
					)
					.addContainerGap(59, Short.MAX_VALUE)
				)
			);

			responseRepeatCard.setBackground(getBackground());
			// Uses the manager's spinner model object itself, so a value set through
			// tm.repeatSpinnerModel shows here and edits made in the spinner are visible there. tm
			// must be set before this line runs.
			responseRepeatTimes.setModel(tm.repeatSpinnerModel);

			responseRepeatTimesLabel.setText("Times");
			responseRepeatIsRandomCheckBox.setBackground(getBackground());
			responseRepeatIsRandomCheckBox.setText("Random");
			responseRepeatIsRandomCheckBox.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
			responseRepeatIsRandomCheckBox.setMargin(new java.awt.Insets(0, 0, 0, 0));
			responseRepeatTimeOffsetChooser.setBackground(getBackground());
			// Every and For, in that order; a change calls tm.responseRepeatTypeChanged().
			responseRepeatTypeComboBox.setModel(new javax.swing.DefaultComboBoxModel(new String[] {"Every", "For"}));
			responseRepeatTypeComboBox.addActionListener(new java.awt.event.ActionListener() {

				public void actionPerformed(ActionEvent evt) {
					responseRepeatTypeComboBoxChanged(evt);
				}
			});

			// Empty label that still occupies its own 553 px wide row beneath the controls in both
			// layouts below.
			jLabel3.setText("");

			// The two branches build the same layout, except that this one places
			// responseRepeatWhilePanel after the offset chooser and in the baseline row.
			if (responseRepeatWhilePanel != null) {
			org.jdesktop.layout.GroupLayout responseRepeatCardLayout = new org.jdesktop.layout.GroupLayout(responseRepeatCard);
				responseRepeatCard.setLayout(responseRepeatCardLayout);
				// Type combo, a spinner held at 44 px, Times, Random, a fixed 8 px gap, the offset
				// chooser and the while panel. The empty label sits on a second row indented 10
				// px, and at least 112 px remain on the right.
				responseRepeatCardLayout.setHorizontalGroup(
					responseRepeatCardLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
				.add(responseRepeatCardLayout.createSequentialGroup()
					.add(responseRepeatCardLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
						.add(responseRepeatCardLayout.createSequentialGroup()
							.add(responseRepeatTypeComboBox, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, -1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
							.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
							.add(responseRepeatTimes, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 44, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
							.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
							.add(responseRepeatTimesLabel)
							.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
							.add(responseRepeatIsRandomCheckBox)
							.add(8, 8, 8)
							.add(responseRepeatTimeOffsetChooser, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, -1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
							.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
							.add(responseRepeatWhilePanel, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, -1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
						)
						.add(responseRepeatCardLayout.createSequentialGroup()
							.add(10, 10, 10)
							.add(jLabel3, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 553, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
						)
					)
					.addContainerGap(112, Short.MAX_VALUE)
				)
			);
				// The baseline row leaves a fixed 21 px below it, while the offset chooser in the
				// parallel group beside it leaves 19 px. Then comes jLabel3 and a fixed 107 px at
				// the bottom.
				responseRepeatCardLayout.setVerticalGroup(
					responseRepeatCardLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
						.add(responseRepeatCardLayout.createSequentialGroup()
					.add(responseRepeatCardLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
						.add(responseRepeatCardLayout.createSequentialGroup()
							.add(responseRepeatCardLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
								.add(responseRepeatTypeComboBox, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, -1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
								.add(responseRepeatTimes, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, -1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
								.add(responseRepeatTimesLabel)
								.add(responseRepeatIsRandomCheckBox, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
								.add(responseRepeatWhilePanel, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
							)
							.add(21, 21, 21)
						)
						.add(responseRepeatCardLayout.createSequentialGroup()
							.add(responseRepeatTimeOffsetChooser, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
							.add(19, 19, 19)
						)
					)
					.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
					.add(jLabel3)
					.add(107, 107, 107)
				)
			);
			}
			else {
		// Same layout as the branch above, without the while panel in either direction.
		org.jdesktop.layout.GroupLayout responseRepeatCardLayout = new org.jdesktop.layout.GroupLayout(responseRepeatCard);
				responseRepeatCard.setLayout(responseRepeatCardLayout);
				responseRepeatCardLayout.setHorizontalGroup(
					responseRepeatCardLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
				.add(responseRepeatCardLayout.createSequentialGroup()
					.add(responseRepeatCardLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
						.add(responseRepeatCardLayout.createSequentialGroup()
							.add(responseRepeatTypeComboBox, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, -1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
							.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
							.add(responseRepeatTimes, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 44, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
							.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
							.add(responseRepeatTimesLabel)
							.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
							.add(responseRepeatIsRandomCheckBox)
							.add(8, 8, 8)
							.add(responseRepeatTimeOffsetChooser, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, -1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
						)
						.add(responseRepeatCardLayout.createSequentialGroup()
							.add(10, 10, 10)
							.add(jLabel3, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 553, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
						)
					)
					.addContainerGap(112, Short.MAX_VALUE)
				)
			);
				responseRepeatCardLayout.setVerticalGroup(
					responseRepeatCardLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
						.add(responseRepeatCardLayout.createSequentialGroup()
					.add(responseRepeatCardLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
						.add(responseRepeatCardLayout.createSequentialGroup()
							.add(responseRepeatCardLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
								.add(responseRepeatTypeComboBox, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, -1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
								.add(responseRepeatTimes, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, -1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
								.add(responseRepeatTimesLabel)
								.add(responseRepeatIsRandomCheckBox, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
							)
							.add(21, 21, 21)
						)
						.add(responseRepeatCardLayout.createSequentialGroup()
							.add(responseRepeatTimeOffsetChooser, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
							.add(19, 19, 19)
						)
					)
					.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
					.add(jLabel3)
					.add(107, 107, 107)
				)
			);
			}
			// Starts with only "Insteon"; a change calls tm.responseTypeChanged().
			responseTypeComboBox.setModel(new javax.swing.DefaultComboBoxModel(new String[] {"Insteon"}));
			responseTypeComboBox.addActionListener(new java.awt.event.ActionListener() {

				public void actionPerformed(ActionEvent evt) {
					responseTypeComboBoxTypeChanged(evt);
				}
			});

			// GridBagLayout, so the type sub-panel can take all the spare space beside the type
			// combo.
			responseCard.setLayout(new java.awt.GridBagLayout());

			// Column 0: the type combo at its preferred size, anchored at the top left with a 16
			// px inset at the top and left, and zero weight so it never grows.
			gridBagConstraints = new java.awt.GridBagConstraints();
			gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
			gridBagConstraints.insets = new java.awt.Insets(16, 16, 0, 5);
			gridBagConstraints.fill = java.awt.GridBagConstraints.NONE;
			gridBagConstraints.weightx = 0.0;
			gridBagConstraints.weighty = 0.0;
			gridBagConstraints.gridy = 0;
			gridBagConstraints.gridx = 0;
			responseCard.add(responseTypeComboBox, gridBagConstraints);

			// anchor and gridy carry over from the type combo box
			gridBagConstraints.insets = new java.awt.Insets(16, 0, 0, 5);
			// Column 1: the sub-panel fills both directions with weight 1, so it receives all
			// extra width and height of the card.
			gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
			gridBagConstraints.weightx = 1.0;
			gridBagConstraints.weighty = 1.0;
			gridBagConstraints.gridx = 1;
			responseCard.add(responseTypePanel, gridBagConstraints);

			editPane.add(responseCard, "3");

			commentCard.setBackground(getBackground());
			// 20 columns and 30 rows set the text area's preferred size; inside jScrollPane1 the
			// text can scroll beyond that.
			programComment.setColumns(20);
			programComment.setRows(30);
			jScrollPane1.setViewportView(programComment);

			jLabel4.setForeground(new java.awt.Color(0, 51, 255));
			jLabel4.setText("Enter a comment for this program");

			org.jdesktop.layout.GroupLayout commentCardLayout = new org.jdesktop.layout.GroupLayout(commentCard);
			commentCard.setLayout(commentCardLayout);
			// The scroll pane prefers 699 px wide and stretches; the hint label sits above it in
			// the same column.
			commentCardLayout.setHorizontalGroup(
				commentCardLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
					.add(commentCardLayout.createSequentialGroup()
						.addContainerGap()
						.add(commentCardLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
							.add(jScrollPane1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 699, Short.MAX_VALUE)
							.add(jLabel4))
						.addContainerGap()
				)
			);
			// Label, a fixed 6 px, then the scroll pane with a minimum of 0 so it can shrink
			// fully, and at least 15 px at the bottom.
			commentCardLayout.setVerticalGroup(
				commentCardLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
					.add(commentCardLayout.createSequentialGroup()
					.add(jLabel4)
					.add(6, 6, 6)
					.add(jScrollPane1, 0, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
					.addContainerGap(15, Short.MAX_VALUE)
				)
			);

			editPane.add(commentCard, "4");

			selectedAddButton.setBackground(getBackground());
			selectedAddButton.setFont(GUISystem.UD_FONT_PROGAM_BUTTONS);
			// The three add buttons and Update sit in the row beneath the editor; their handlers
			// call the manager, with the Then and Else buttons passing false and true to
			// tm.addProgramEntry.
			selectedAddButton.setText("Add to ' If '");
			selectedAddButton.setMargin(new Insets(2, 5, 2, 5));
			selectedAddButton.addActionListener(new java.awt.event.ActionListener() {

				public void actionPerformed(ActionEvent evt) {
					addProgramEntryButton(evt);
				}
			});

			selectedAddFinallyButton.setBackground(getBackground());
			selectedAddFinallyButton.setFont(GUISystem.UD_FONT_PROGAM_BUTTONS);
			selectedAddFinallyButton.setText("Add to ' Else '");
			selectedAddFinallyButton.setMargin(new Insets(2, 5, 2, 5));
			selectedAddFinallyButton.addActionListener(new java.awt.event.ActionListener() {

				public void actionPerformed(ActionEvent evt) {
					selectedAddFinallyButton(evt);
				}
			});

			selectedUpdateButton.setBackground(getBackground());
			selectedUpdateButton.setFont(GUISystem.UD_FONT_PROGAM_BUTTONS);
			selectedUpdateButton.setText("Update");
			selectedUpdateButton.setMargin(new Insets(2, 5, 2, 5));
			selectedUpdateButton.addActionListener(new java.awt.event.ActionListener() {

				public void actionPerformed(ActionEvent evt) {
					updateProgramEntryButton(evt);
				}
			});

			selectedAddThenButton.setBackground(getBackground());
			selectedAddThenButton.setFont(GUISystem.UD_FONT_PROGAM_BUTTONS);
			selectedAddThenButton.setText("Add to ' Then '");
			selectedAddThenButton.setMargin(new Insets(2, 5, 2, 5));
			selectedAddThenButton.addActionListener(new java.awt.event.ActionListener() {

				public void actionPerformed(ActionEvent evt) {
					selectedAddThenButton(evt);
				}
			});

			// GridBag grid: row 0 holds editPane across six columns, and row 1 holds a spacer
			// label and the four entry buttons in columns 0 to 4.
			triggerContentSelectedPanel.setLayout(new java.awt.GridBagLayout());


			// One constraints object is changed between add calls. GridBagLayout copies the
			// constraints on each add, so later changes do not affect components already added.
			java.awt.GridBagConstraints gridBagConstraint = new java.awt.GridBagConstraints();
			gridBagConstraint.weightx = 0;
			gridBagConstraint.weighty = 0;
			gridBagConstraint.anchor = java.awt.GridBagConstraints.LINE_START;
			gridBagConstraint.insets = new Insets(0, 0, 0, 5);
			gridBagConstraint.fill = java.awt.GridBagConstraints.BOTH;
			gridBagConstraint.gridwidth = 6;
			gridBagConstraint.gridy = 0;
			// Weight 1 in both directions, replacing the zeros set just above, gives editPane all
			// spare space, and fill BOTH lets it use that space.
			gridBagConstraint.weightx = 1;
			gridBagConstraint.weighty = 1;
			triggerContentSelectedPanel.add(editPane, gridBagConstraint);

			// Reset for row 1: each button stretches only horizontally within its cell and takes
			// no spare space.
			gridBagConstraint.fill = java.awt.GridBagConstraints.HORIZONTAL;
			gridBagConstraint.gridwidth = 1;
			gridBagConstraint.weightx = 0;
			gridBagConstraint.weighty = 0;

			gridBagConstraint.gridy = 1;

			// The same width from D2DFontUtil.getTriggerContentWidth() is passed for each of the
			// four entry buttons, so they size alike.
			int defEditButtonsWidth = D2DFontUtil.getTriggerContentWidth();
			UDGuiUtil.setMinPreferredWidth(selectedAddButton, defEditButtonsWidth, true);
			UDGuiUtil.setMinPreferredWidth(selectedAddThenButton, defEditButtonsWidth, true);
			UDGuiUtil.setMinPreferredWidth(selectedAddFinallyButton, defEditButtonsWidth, true);
			UDGuiUtil.setMinPreferredWidth(selectedUpdateButton, defEditButtonsWidth, true);

			// leading spacer width; falls back to 10 if the look and feel gives no gap
			int colWidth = 10;

			// Asks the current look and feel for the gap between editPane and the west edge of its
			// container. Any exception leaves the earlier value of 10 in place.
			try {
				colWidth = LayoutStyle.
					getInstance().
					getContainerGap(editPane, javax.swing.SwingConstants.WEST, triggerContentSelectedPanel);
			} catch (Exception e) {
			}

			gridBagConstraint.gridx = 0;
			gridBagConstraint.insets = new Insets(0, 0, 0, 5);
			// A one-space label that serves only as a spacer in column 0, with its width set from
			// colWidth.
			JLabel label = new JLabel(" ");
			UDGuiUtil.setMinPreferredWidth(label, colWidth, true);
			triggerContentSelectedPanel.add(label, gridBagConstraint);

			// gridx advances by one per button: Add to If at 1, Then at 2, Else at 3, and Update
			// at 4.
			gridBagConstraint.gridx = gridBagConstraint.gridx + 1;
			triggerContentSelectedPanel.add(selectedAddButton, gridBagConstraint);
			gridBagConstraint.insets = new Insets(0, 0, 0, 5);

			gridBagConstraint.gridx = gridBagConstraint.gridx + 1;
			triggerContentSelectedPanel.add(selectedAddThenButton, gridBagConstraint);

			gridBagConstraint.gridx = gridBagConstraint.gridx + 1;
			triggerContentSelectedPanel.add(selectedAddFinallyButton, gridBagConstraint);

			gridBagConstraint.gridx = gridBagConstraint.gridx + 1;
			triggerContentSelectedPanel.add(selectedUpdateButton, gridBagConstraint);
			// Schedule, Condition, Action and Comment add nothing to the program; their handlers
			// call tm.changeEditCard with 1, 2, 3 or 4 to bring up the matching editor card.
			addScheduleButton.setBackground(getBackground());
			addScheduleButton.setFont(GUISystem.UD_FONT_PROGAM_BUTTONS);
			addScheduleButton.setText("Schedule");
			addScheduleButton.addActionListener(new java.awt.event.ActionListener() {

				public void actionPerformed(ActionEvent evt) {
					addScheduleButtonActionPerformed(evt);
				}
			});

			addConditionButton.setBackground(getBackground());
			addConditionButton.setFont(GUISystem.UD_FONT_PROGAM_BUTTONS);
			addConditionButton.setText("Condition");
			addConditionButton.addActionListener(new java.awt.event.ActionListener() {

				public void actionPerformed(ActionEvent evt) {
					conditionActionPerformed(evt);
				}
			});

			addResponseButton.setBackground(getBackground());
			addResponseButton.setFont(GUISystem.UD_FONT_PROGAM_BUTTONS);
			addResponseButton.setText("Action");
			addResponseButton.addActionListener(new java.awt.event.ActionListener() {

				public void actionPerformed(ActionEvent evt) {
					responseActionPerformed(evt);
				}
			});

			triggerIsEnabledCheckbox.setBackground(getBackground());
			triggerIsEnabledCheckbox.setFont(GUISystem.UD_FONT_PROGAM_BUTTONS);
			triggerIsEnabledCheckbox.setForeground(new java.awt.Color(0, 51, 255));
			// Enabled is checked from the start; the layout below holds this box at 18 px high.
			triggerIsEnabledCheckbox.setSelected(true);
			triggerIsEnabledCheckbox.setText("Enabled");
			triggerIsEnabledCheckbox.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
			triggerIsEnabledCheckbox.setMargin(new java.awt.Insets(0, 0, 0, 0));
			triggerIsEnabledCheckbox.addActionListener(new java.awt.event.ActionListener() {

				public void actionPerformed(ActionEvent evt) {
					triggerIsEnabledChanged(evt);
				}
			});

			changeCommentButton.setBackground(getBackground());
			changeCommentButton.setFont(GUISystem.UD_FONT_PROGAM_BUTTONS);
			changeCommentButton.setText("Comment");
			changeCommentButton.addActionListener(new java.awt.event.ActionListener() {

				public void actionPerformed(ActionEvent evt) {
					commentActionPerformed(evt);
				}
			});

			org.jdesktop.layout.GroupLayout programTriggerPanelLayout = new org.jdesktop.layout.GroupLayout(programTriggerPanel);
			programTriggerPanel.setLayout(programTriggerPanelLayout);
			// Top row: Schedule, Condition, Action and Comment, then a gap of at least 264 px that
			// pushes Enabled to the right edge. Below, the editor panel stretches from 735 px
			// wide.
			programTriggerPanelLayout.setHorizontalGroup(
				programTriggerPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
					.add(programTriggerPanelLayout.createSequentialGroup()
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
			// The buttons share a baseline; triggerContentSelectedPanel below takes its preferred
			// height and may grow without limit.
			programTriggerPanelLayout.setVerticalGroup(
				programTriggerPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
					.add(programTriggerPanelLayout.createSequentialGroup()
					.add(programTriggerPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
						.add(addScheduleButton)
						.add(addConditionButton)
						.add(addResponseButton)
						.add(triggerIsEnabledCheckbox, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 18, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
						.add(changeCommentButton)
					)
					.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
					.add(triggerContentSelectedPanel, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, -1, Short.MAX_VALUE)
				)
			);

			programContentJPanel.setBackground(getBackground());
			programContentJPanel.setBorder(javax.swing.BorderFactory.createTitledBorder("Program Content for"));
			triggerContentScrollPane.setBackground(getBackground());
			triggerContentScrollPane.setBorder(null);
			triggerContentJList.setBackground(getBackground());
			triggerContentJList.setFont(GUISystem.UD_FONT_PROGRAM_CONTENTS);
			// The list uses the manager's model object, so lines the manager adds, moves or
			// removes show here without this class copying anything.
			triggerContentJList.setModel(tm.getTriggerContentListModel());
			// Single selection, so at most one program line is selected when the manager is
			// notified.
			triggerContentJList.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
			triggerContentJList.setCellRenderer(new UDTriggerContentCellRenderer());

			// Asks for a viewport of 120 rows; the scroll pane shows only as many rows as fit.
			triggerContentJList.setVisibleRowCount(120);
			// A mouse click and a selection change both call tm.triggerContentChanged(). Clicking
			// the line that is already selected still reaches the manager, and a click that
			// changes the selection reaches it through both listeners.
			triggerContentJList.addMouseListener(new java.awt.event.MouseAdapter() {

				public void mouseClicked(MouseEvent evt) {
					triggerContentMouseClicked(evt);
				}
			});

			triggerContentJList.addListSelectionListener(new javax.swing.event.ListSelectionListener() {

				public void valueChanged(ListSelectionEvent evt) {
					triggerContentChanged(evt);
				}
			});

			triggerContentScrollPane.setViewportView(triggerContentJList);

			programContentButtonsJPanel.setBackground(getBackground());
			selectedMoveUpButton.setBackground(getBackground());
			selectedMoveUpButton.setFont(GUISystem.UD_FONT_PROGAM_BUTTONS);
			selectedMoveUpButton.setText("Move Line Up");
			selectedMoveUpButton.setMargin(new Insets(2, 4, 2, 4));
			selectedMoveUpButton.addActionListener(new java.awt.event.ActionListener() {

				public void actionPerformed(ActionEvent evt) {
					selectedMoveUpButtonActionPerformed(evt);
				}
			});

			selectedMoveDownButton.setBackground(getBackground());
			selectedMoveDownButton.setFont(GUISystem.UD_FONT_PROGAM_BUTTONS);
			selectedMoveDownButton.setText("Move Line Down");
			selectedMoveDownButton.setMargin(new Insets(2, 4, 2, 4));
			selectedMoveDownButton.addActionListener(new java.awt.event.ActionListener() {

				public void actionPerformed(ActionEvent evt) {
					selectedMoveDownButtonActionPerformed(evt);
				}
			});

			showLinesCheckbox.setBackground(getBackground());
			showLinesCheckbox.setText("Show Paren Lines");
			// No border or margin, matching the other check boxes, so it shares the baseline of
			// the buttons in this bar.
			showLinesCheckbox.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
			showLinesCheckbox.setMargin(new java.awt.Insets(0, 0, 0, 0));
			showLinesCheckbox.addActionListener(new java.awt.event.ActionListener() {

				public void actionPerformed(ActionEvent evt) {
					showLinesChanged(evt);
				}
			});

			selectedRemoveButton.setBackground(getBackground());
			selectedRemoveButton.setFont(GUISystem.UD_FONT_PROGAM_BUTTONS);
			selectedRemoveButton.setText("Remove Line");
			selectedRemoveButton.setMargin(new Insets(2, 4, 2, 4));
			selectedRemoveButton.addActionListener(new java.awt.event.ActionListener() {

				public void actionPerformed(ActionEvent evt) {
					removeProgramEntryButton(evt);
				}
			});

			andButton.setBackground(getBackground());
			andButton.setFont(GUISystem.UD_FONT_PROGAM_BUTTONS);
			andButton.setText("Add And ( .. )");
			andButton.setMargin(new Insets(2, 4, 2, 4));
			andButton.addActionListener(new java.awt.event.ActionListener() {

				public void actionPerformed(ActionEvent evt) {
					andButtonActionPerformed(evt);
				}
			});

			orButton.setBackground(getBackground());
			orButton.setFont(GUISystem.UD_FONT_PROGAM_BUTTONS);
			orButton.setText("Add Or ( .. )");
			orButton.setMargin(new Insets(2, 4, 2, 4));
			orButton.addActionListener(new java.awt.event.ActionListener() {

				public void actionPerformed(ActionEvent evt) {
					orButtonActionPerformed(evt);
				}
			});

			org.jdesktop.layout.GroupLayout programContentButtonsJPanelLayout = new org.jdesktop.layout.GroupLayout(programContentButtonsJPanel);
			programContentButtonsJPanel.setLayout(programContentButtonsJPanelLayout);
			// Remove, a fixed 41 px gap, Move Up and Move Down at D2DFontUtil widths, an
			// expandable gap from 166 px, then And, Or and Show Paren Lines at the right edge.
			programContentButtonsJPanelLayout.setHorizontalGroup(
				programContentButtonsJPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
				.add(programContentButtonsJPanelLayout.createSequentialGroup()
					.add(selectedRemoveButton)
					.add(41, 41, 41)
					.add(selectedMoveUpButton, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, D2DFontUtil.getMoveUpButtonWidth(), org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
					.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
					.add(selectedMoveDownButton, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, D2DFontUtil.getMoveDownButtonWidth(), org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
					.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 166, Short.MAX_VALUE)
					.add(andButton)
					.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
					.add(orButton)
					.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
					.add(showLinesCheckbox)
					.addContainerGap()
				)
			);

			// Every control in the bar shares one baseline row.
			programContentButtonsJPanelLayout.setVerticalGroup(
				programContentButtonsJPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
				.add(programContentButtonsJPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
					.add(selectedRemoveButton)
					.add(selectedMoveUpButton)
					.add(selectedMoveDownButton)
					.add(showLinesCheckbox)
					.add(orButton)
					.add(andButton)
				)
			);

			org.jdesktop.layout.GroupLayout programContentJPanelLayout = new org.jdesktop.layout.GroupLayout(programContentJPanel);
			programContentJPanel.setLayout(programContentJPanelLayout);
			// The button bar stretches with a fixed 10 px right margin, and the list's scroll pane
			// prefers 735 px wide.
			programContentJPanelLayout.setHorizontalGroup(
				programContentJPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
					.add(programContentJPanelLayout.createSequentialGroup()
						.add(programContentButtonsJPanel, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
						.add(10, 10, 10))
					.add(triggerContentScrollPane, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 735, Short.MAX_VALUE)
			);
			// The list on top takes extra height from a 293 px preference, and the button bar
			// below stays at its preferred height.
			programContentJPanelLayout.setVerticalGroup(
				programContentJPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
					.add(org.jdesktop.layout.GroupLayout.TRAILING, programContentJPanelLayout.createSequentialGroup()
					.add(triggerContentScrollPane, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 293, Short.MAX_VALUE)
					.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
					.add(programContentButtonsJPanel, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
				)
			);

			// Vertical split with the program content above and the Add To Program editor below;
			// this split becomes the right side of the tree split pane.
			JSplitPane pane = new JSplitPane(JSplitPane.VERTICAL_SPLIT,
				programContentJPanel, programTriggerPanel);
			TreeConditionsSplitPane.setRightComponent(pane);
			// Repeats the background the constructor set, then sets a white foreground and a 300
			// by 300 minimum size.
			this.setBackground(d2d.bgColor);
			this.setForeground(new java.awt.Color(255, 255, 255));
			this.setMinimumSize(new java.awt.Dimension(300, 300));
			// The component name lets other code identify this panel through getName().
			this.setName("triggerFrame");

			programTabbedPanel.setBackground(d2d.bgColor);
			programTabbedPanel.setFont(GUISystem.UD_FONT_PROGAM_BUTTONS_BIG);
			// Gives assistive technologies the name "Triggers" for the tabbed pane.
			programTabbedPanel.getAccessibleContext().setAccessibleName("Triggers");
			org.jdesktop.layout.GroupLayout mainPanelLayout = new org.jdesktop.layout.GroupLayout(this);
			this.setLayout(mainPanelLayout);
			// The panel's own layout holds only programTabbedPanel, with a container gap on the
			// left, a fixed 24 px on the right and a preferred width of 951 px.
			mainPanelLayout.setHorizontalGroup(
				mainPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
					.add(mainPanelLayout.createSequentialGroup()
					.addContainerGap()
					.add(programTabbedPanel, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 951, Short.MAX_VALUE)
					.add(24, 24, 24)
				)
			);

			// A fixed 95 px above the tabbed pane, a preferred height of 630 px that may grow, and
			// a container gap below.
			mainPanelLayout.setVerticalGroup(
				mainPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
					.add(org.jdesktop.layout.GroupLayout.TRAILING, mainPanelLayout.createSequentialGroup()
					.add(95, 95, 95)
					.add(programTabbedPanel, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 630, Short.MAX_VALUE)
					.addContainerGap()
				)
			);
		}
		
	private void summaryActionComboBoxActionPerformed(ActionEvent evt) {
	}
	
	/**
	 * Each handler from here on drops its event and makes a single call on tm, so changing what a
	 * control does means changing the manager, not this class.
	 */
	private void saveChangedTriggers(ActionEvent evt) {
		tm.saveChangedTriggers();
	}
	
	private void undoChangedTriggers(ActionEvent evt) {
		tm.undoChangedTriggers();
	}
	
	private void addNewFolder(ActionEvent evt) {
		tm.addNewFolder();
	}
	
	private void addNewTrigger(ActionEvent evt) {
		tm.addNewTrigger();
	}
	
	private void summaryActionEditActionPerformed(ActionEvent evt) {
		tm.summaryActionEdit();
	}
	
	private void summaryActionRefreshActionPerformed(ActionEvent evt) {
		tm.summaryActionRefresh();
	}
	
	private void summaryActionButtonActionPerformed(ActionEvent evt) {
		tm.summaryActionButton();
	}
	
	/**
	 * The Then button passes false and the Else button below passes true; that flag is the only
	 * difference between the two calls.
	 */
	private void selectedAddThenButton(ActionEvent evt) {
		tm.addProgramEntry(false);
	}
	
	private void selectedAddFinallyButton(ActionEvent evt) {
		tm.addProgramEntry(true);
	}
	
	// card ids match the names the cards were added to editPane with
	private void commentActionPerformed(ActionEvent evt) {
		tm.changeEditCard(4);
	}
	
	private void responseRepeatTypeComboBoxChanged(ActionEvent evt) {
		tm.responseRepeatTypeChanged();
	}
	
	private void triggerIsEnabledChanged(ActionEvent evt) {
		tm.triggerIsEnabledChanged();
	}
	
	private void allWeekdaysCheckBox(ActionEvent evt) {
		tm.allWeekdaysCheckBoxChanged();
	}
	
	private void responseTypeComboBoxTypeChanged(ActionEvent evt) {
		tm.responseTypeChanged();
	}
	
	/**
	 * Shared by the start and stop combos, both of which end up in tm.ftStartStopChanged().
	 */
	private void ftStartStopChanged(ActionEvent evt) {
		tm.ftStartStopChanged();
	}
	
	private void scheduleConjunctionComboBoxActionPerformed(ActionEvent evt) {
	}
	
	/**
	 * Reached from the to-chooser's property change listener, so any bound property change of that
	 * chooser ends up here.
	 */
	private void ftToChooserChanged(PropertyChangeEvent evt) {
		tm.ftToChooserChanged();
	}
	
	private void ftFromChooserChanged(PropertyChangeEvent evt) {
		tm.ftFromChooserChanged();
	}
	
	private void ftTimeOnlyCheckboxChanged(ActionEvent evt) {
		tm.ftTimeOnlyChanged();
	}
	
	private void showLinesChanged(ActionEvent evt) {
		tm.showLinesChanged();
	}
	
	/**
	 * Or passes true and And, below, passes false; the flag is the only difference between the two
	 * calls.
	 */
	private void orButtonActionPerformed(ActionEvent evt) {
		tm.addConjunction(true);
	}
	
	private void andButtonActionPerformed(ActionEvent evt) {
		tm.addConjunction(false);
	}
	
	private void conditionControlChanged(ActionEvent evt) {
		tm.conditionControlChanged();
	}
	
	private void conditionValuesChanged(ActionEvent evt) {
	}
	
	/**
	 * Mouse clicks take the same route as selection changes, into tm.triggerContentChanged().
	 */
	private void triggerContentMouseClicked(MouseEvent evt) {
		tm.triggerContentChanged();
	}
	
	private void updateProgramEntryButton(ActionEvent evt) {
		tm.updateProgramEntry();
	}
	
	private void conditionTypeChanged(ActionEvent evt) {
		tm.conditionTypeChange();
	}
	
	/**
	 * Move Line Down passes false and Move Line Up, below, passes true to
	 * tm.moveTriggerContentEntry.
	 */
	private void selectedMoveDownButtonActionPerformed(ActionEvent evt) {
		tm.moveTriggerContentEntry(false);
	}
	
	private void selectedMoveUpButtonActionPerformed(ActionEvent evt) {
		tm.moveTriggerContentEntry(true);
	}
	
	private void responseActionPerformed(ActionEvent evt) {
		tm.changeEditCard(3);
	}
	
	private void conditionActionPerformed(ActionEvent evt) {
		tm.changeEditCard(2);
	}
	
	/**
	 * Schedule is card 1, Condition 2, Action 3 and Comment 4; card 0, the no-selection hint, is
	 * never requested from this class.
	 */
	private void addScheduleButtonActionPerformed(ActionEvent evt) {
		tm.changeEditCard(1);
	}
	
	private void addProgramEntryButton(ActionEvent evt) {
		tm.addProgramEntry(false);
	}
	
	private void removeProgramEntryButton(ActionEvent evt) {
		tm.removeTriggerContent();
	}
	
	private void triggerTreeValueChanged(TreeSelectionEvent evt) {
		tm.triggerTreeValueChanged();
	}
	
	private void conditionNodeChanged(ActionEvent evt) {
		tm.conditionNodeChanged();
	}
	
	private void conditionConjunctionComboBoxActionPerformed(ActionEvent evt) {
	}
	
	private void triggerContentChanged(ListSelectionEvent evt) {
		tm.triggerContentChanged();
	}
	
	/**
	 * Created by this field initializer, before the constructor body runs, unlike the other
	 * widgets, which stay null until initComponents.
	 */
	public JPanel conditionCardPanel = new JPanel();
	private final boolean useProgramMainSplitPane = true;
	/**
	 * Holds the program tree panel on the left and the content and editor split on the right; it
	 * is kept in this public field.
	 */
	public JSplitPane TreeConditionsSplitPane;
	public JButton addConditionButton;
	public JButton addResponseButton;
	public JButton addScheduleButton;
	protected JButton andButton;
	public JButton changeCommentButton;
	public JPanel commentCard;
	public JPanel conditionCard;
	public JComboBox conditionConjunctionComboBox;
	public JComboBox conditionNodeComboBox;
	public JPanel conditionControlSpacer;
	public JComboBox conditionControlComboBox;
	public JPanel conditionSubcatSpacer;
	public JComboBox conditionSubcatComboBox;
	public JComboBox conditionOperatorComboBox;
	public JComboBox conditionTypeComboBox;
	public JComboBox conditionValuesComboBox;
	public com.telrenix.ui.d2d.UDX10Message conditionX10Message;
	public JCheckBox dowAllCheckbox;
	public JCheckBox dowFriCheckbox;
	public JCheckBox dowMonCheckbox;
	public JCheckBox dowSatCheckbox;
	public JCheckBox dowSunCheckbox;
	public JCheckBox dowThuCheckbox;
	public JCheckBox dowTueCheckbox;
	public JCheckBox dowWedCheckbox;
	/**
	 * CardLayout container whose cards are registered under the names "0" to "4".
	 */
	public JPanel editPane;
	public JPanel fromToDateCard;
	public com.telrenix.ui.d2d.UDDateTimeChooser ftFromChooser;
	public JComboBox ftStartComboBox;
	public JComboBox ftStopComboBox;
	public JCheckBox ftTimeOnlyCheckbox;
	public com.telrenix.ui.d2d.UDDateTimeChooser ftToChooser;
	public com.telrenix.ui.d2d.UDTimeOffsetChooser ftToOffsetChooser;
	public JLabel jLabel1;
	
	public JLabel jLabel2;
	public JLabel jLabel3;
	public JLabel jLabel4;
	public JScrollPane jScrollPane1;
	public JPanel mainContentPanel;
	public JPanel mainSummaryPanel;
	public JTable mainSummaryTable;
	public JScrollPane mainSummaryTableScrollPane;
	public JButton newFolderButton;
	public JButton newTriggerButton;
	public JPanel noTriggerCard;
	public JTextPane noTriggerTextPane;
	protected JButton orButton;
	public JTextArea programComment;
	public JPanel programContentButtonsJPanel;
	public JPanel programContentJPanel;
	/**
	 * The only component placed in this panel's own layout.
	 */
	public JTabbedPane programTabbedPanel;
	public JPanel programTriggerPanel;
	public JPanel responseCard;
	public JPanel responseNotifyCard;
	
	public JComboBox responseNotifyComboBox;
	public JComboBox responseNotifyContentComboBox;
	
	public JComboBox responseProgramActionComboBox;
	public JPanel responseRepeatCard;
	public JPanel responseCommentCard;
	public JCheckBox responseRepeatIsRandomCheckBox;
	public com.telrenix.ui.d2d.UDTimeOffsetChooser responseRepeatTimeOffsetChooser;
	public com.telrenix.ui.d2d.UDTriggerWidgetNumVar responseRepeatWhilePanel;
	/**
	 * Its model is the manager's repeatSpinnerModel object, shared rather than copied.
	 */
	public JSpinner responseRepeatTimes;
	public JLabel responseRepeatTimesLabel;
	public JComboBox responseRepeatTypeComboBox;
	public JPanel responseRunProgramCard;
	public JComboBox responseRunProgramComboBox;
	public JComboBox responseTypeComboBox;
	public JPanel responseTypePanel;
	public JPanel responseWaitCard;
	public JCheckBox responseWaitIsRandomCheckBox;
	public com.telrenix.ui.d2d.UDTimeOffsetChooser responseWaitTimeOffsetChooser;
	public JPanel responseX10Card;
	public com.telrenix.ui.d2d.UDX10Message responseX10Message;
	public JButton saveAllTriggersButton;
	public JComboBox scheduleConjunctionComboBox;
	public JButton selectedAddButton;
	public JButton selectedAddFinallyButton;
	public JButton selectedAddThenButton;
	public JButton selectedMoveDownButton;
	public JButton selectedMoveUpButton;
	public JButton selectedRemoveButton;
	public JButton selectedUpdateButton;
	public JCheckBox showLinesCheckbox;
	public JButton summaryActionButton;
	public JComboBox summaryActionComboBox;
	public JButton summaryActionEdit;
	public JLabel summaryActionLabel;
	public JPanel summaryActionPanel;
	public JButton summaryActionRefresh;
	public JLabel summaryActionSortInstructions;
	public JPanel triggerButtonPanel;
	public JScrollPane triggerContentScrollPane;
	/**
	 * Its model is the manager's content list model, and its renderer is a
	 * UDTriggerContentCellRenderer.
	 */
	public JList triggerContentJList;
	public JPanel triggerContentSelectedPanel;
	public JCheckBox triggerIsEnabledCheckbox;
	public JPanel triggerList;
	/**
	 * Declared as a JTree, but the instance comes from tm.newTriggerTree().
	 */
	public JTree triggerTree;
	public JScrollPane triggerTreeJScrollPane;
	public JButton undoAllTriggersButton;
	public JLabel notifyContentLabel;
	public JLabel notifyToLabel;
		
}
