/*
 * Provides a Swing form for stock transfers between two sites: a filterable list of transfer
 * headers on the left of a split pane and, on the right, the selected header's fields plus a table
 * of its item lines. Both tables are driven by observable lists bound through Beans Binding. The
 * header fields read and write the header selected in the summary table, so editing a field
 * changes that entity directly. Selecting a header refills the detail list from that header's own
 * transfer list, and adding or deleting lines updates both sides of the header-to-line relation.
 * Queries, edits, approval and printing share one entity manager created from the "PU" persistence
 * unit. The add, edit, save, delete and post buttons are handed to the inherited base form in the
 * constructor.
 */
package form.transaction;

import com.toedter.calendar.JDateChooser;

import common.LoginInfo;
import common.ReportLoader;

import editor.DoubleEditor;

import entity.Item;
import entity.Site;
import entity.Transfer;
import entity.Transfersummary;
import entity.Unitofmeasure;

import form.BaseForm;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Persistence;
import javax.persistence.Query;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.table.TableRowSorter;

import lookup.BaseLookup;
import lookup.ItemDialog;

import net.sf.jasperreports.engine.JRException;

import org.jdesktop.beansbinding.AutoBinding;
import org.jdesktop.beansbinding.BeanProperty;
import org.jdesktop.beansbinding.Binding;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.beansbinding.Bindings;
import org.jdesktop.beansbinding.ELProperty;
import org.jdesktop.observablecollections.ObservableCollections;
import org.jdesktop.swingbinding.JComboBoxBinding;
import org.jdesktop.swingbinding.JTableBinding;
import org.jdesktop.swingbinding.SwingBindings;

import renderer.QuantityRenderer;
import renderer.TransactionStatusRenderer;

/**
 * Transfer entry screen built on the inherited transaction form. The constructor gives the base
 * class the summary table, list, entity manager and buttons, and the overridden hooks below handle
 * row changes, saving, filtering and form-state changes.
 */
@SuppressWarnings("serial")
public class TransferEntry extends BaseTransaction {

	private JButton addButton;
	private JButton addItemButton;
	private JButton approveButton;
	private JButton cancelButton;
	private JButton deleteButton;
	private JButton deleteDetailButton;
	private JButton editButton;
	/**
	 * Single entity manager shared by the queries, the detail edits, approval and the report; it
	 * is null only when the form is created at design time.
	 */
	private EntityManager entityManager;
	private JButton filterButton;
	private JDateChooser fromDateFilter;
	private BaseLookup itemCodeFilter;
	private JLabel jLabel1;
	private JLabel jLabel10;
	private JLabel jLabel12;
	private JLabel jLabel13;
	private JLabel jLabel15;
	private JLabel jLabel16;
	private JLabel jLabel17;
	private JLabel jLabel2;
	private JLabel jLabel3;
	private JLabel jLabel4;
	private JLabel jLabel5;
	private JLabel jLabel6;
	private JLabel jLabel7;
	private JLabel jLabel8;
	private JPanel jPanel1;
	private JPanel jPanel2;
	private JPanel jPanel3;
	private JScrollPane jScrollPane1;
	private JScrollPane jScrollPane3;
	private JSeparator jSeparator1;
	private JSplitPane jSplitPane1;
	private BaseLookup preparedByField;
	private JButton printButton;
	private JTextField remarksField;
	private JDateChooser requestDateField;
	private JButton saveButton;
	private JTextField searchFilter;
	private JTextField shippingInfoField;
	private JButton showListButton;
	/**
	 * Sender and receiver filters used by performFilter; they are separate from siteCode1Field and
	 * siteCodeField2, which edit the selected header.
	 */
	private BaseLookup site1Filter;
	private BaseLookup site2Filter;
	private BaseLookup siteCode1Field;
	private BaseLookup siteCodeField2;
	/**
	 * Choices are All, New and Approved; for any choice other than All, performFilter uses its
	 * first letter as the status code.
	 */
	private JComboBox statusFilter;
	/**
	 * Header table; its selected element feeds every header field binding and, through
	 * rowSelectionChanged, the detail table.
	 */
	private JTable summaryTable;
	private JDateChooser toDateFilter;
	/**
	 * Detail lines of the currently selected header, bound to transferTable; it is cleared and
	 * refilled on every selection change, and adding or deleting lines goes through it so the
	 * table follows.
	 */
	private List<Transfer> transferList;
	private JTextField transferNoField;
	private Query transferQuery;
	private JTable transferTable;
	/**
	 * Headers shown in summaryTable. performFilter clears it and adds to it rather than replacing
	 * it, because the table binding and the base class both hold this same list instance.
	 */
	private List<Transfersummary> transfersummaryList;
	/**
	 * Replaced by a newly built query on every Load; the initial query only yields an empty list.
	 */
	private Query transfersummaryQuery;
	/**
	 * Cell editor for the Unit column of the detail table; its items come from unitList through a
	 * combo box binding.
	 */
	private JComboBox unitCombo;
	/**
	 * Units whose status is 'A', loaded once when the form is built; nothing here reloads them
	 * afterwards.
	 */
	private List<Unitofmeasure> unitList;
	private Query unitQuery;
	/**
	 * Holds every binding created in initComponents; it is bound once at the end of initComponents
	 * and then handed to the base class.
	 */
	private BindingGroup bindingGroup;

	/**
	 * Builds the components first, since every registration below passes a field that
	 * initComponents creates and that is still null before it runs.
	 */
	public TransferEntry() {
		initComponents();
		// Registers the shared table, list, entity manager, bindings and workflow buttons with the
		// base class. The approve button is registered as the post button and is also wired to
		// approveButtonActionPerformed in initComponents.
		setBaseFilterButton(filterButton);
		setBaseTable(summaryTable);
		setBaseList(transfersummaryList);
		setBaseClass(Transfersummary.class);
		setBaseEntityManager(entityManager);
		setBaseBindingGroup(bindingGroup);
		setBaseAddButton(addButton);
		setBaseSaveButton(saveButton);
		setBaseCancelButton(cancelButton);
		setBaseEditButton(editButton);
		setBaseDeleteButton(deleteButton);
		setBasePrintButton(printButton);
		setBasePostButton(approveButton);
		// Remarks and shipping info start disabled in initComponents, and no code in this class
		// enables them, so their editable state comes from this registration with the base class.
		addBaseEditableAlways(this.siteCode1Field);
		addBaseEditableAlways(this.siteCodeField2);
		addBaseEditableAlways(this.remarksField);
		addBaseEditableAlways(this.addItemButton);
		addBaseEditableAlways(this.deleteDetailButton);
		addBaseEditableAlways(this.shippingInfoField);
		// Both date filters get the base class's field settings; while a filter has no date,
		// performFilter applies no bound for it.
		setFieldProperties(this.fromDateFilter);
		setFieldProperties(this.toDateFilter);
		// A new panel is visible, so this toggle hides the header list when the form opens, moves
		// the divider to 0 and labels the button Show List. Passing null is harmless because the
		// handler never reads its event.
		showListButtonActionPerformed(null);
	}

	/**
	 * Creates the entity manager and queries, builds and lays out every component, and sets up the
	 * bindings. Each binding has to exist before bindingGroup.bind() runs at the end, and pack()
	 * has to come after all sizes are set.
	 */
	@SuppressWarnings("unchecked")
	private void initComponents() {
		bindingGroup = new BindingGroup();
		// At design time nothing touches the database: the entity manager and queries stay null
		// and the lists are empty, so a GUI builder can create the form.
		this.entityManager = java.beans.Beans.isDesignTime() ? null : Persistence
				.createEntityManagerFactory("PU").createEntityManager();
		// The condition 0 = 1 never holds, so the header and detail lists both start empty. Only
		// performFilter and rowSelectionChanged fill them.
		this.transfersummaryQuery = java.beans.Beans.isDesignTime() ? null : this.entityManager
				.createQuery("SELECT t FROM Transfersummary t WHERE 0 = 1");
		// Wrapping the result in an observable list makes the later clear, add and remove calls
		// show up in the bound table.
		this.transfersummaryList = java.beans.Beans.isDesignTime() ? Collections.emptyList()
				: ObservableCollections.observableList(this.transfersummaryQuery.getResultList());
		this.transferQuery = java.beans.Beans.isDesignTime() ? null : this.entityManager
				.createQuery("SELECT t FROM Transfer t WHERE 0 = 1");
		this.transferList = java.beans.Beans.isDesignTime() ? Collections.emptyList()
				: ObservableCollections.observableList(this.transferQuery.getResultList());
		this.unitQuery = java.beans.Beans.isDesignTime() ? null : this.entityManager
				.createQuery("SELECT u FROM Unitofmeasure u WHERE u.status = 'A'");
		this.unitList = java.beans.Beans.isDesignTime() ? Collections.emptyList() : ObservableCollections
				.observableList(this.unitQuery.getResultList());
		this.unitCombo = new JComboBox();
		this.jSplitPane1 = new JSplitPane();
		this.jPanel3 = new JPanel();
		this.jScrollPane1 = new JScrollPane();
		this.summaryTable = new JTable();
		this.jPanel2 = new JPanel();
		this.toDateFilter = new JDateChooser();
		this.jLabel16 = new JLabel();
		this.jLabel10 = new JLabel();
		this.jLabel15 = new JLabel();
		this.itemCodeFilter = new BaseLookup();
		this.fromDateFilter = new JDateChooser();
		this.jLabel17 = new JLabel();
		this.searchFilter = new JTextField();
		this.jLabel4 = new JLabel();
		this.site1Filter = new BaseLookup();
		this.site2Filter = new BaseLookup();
		this.jLabel8 = new JLabel();
		this.statusFilter = new JComboBox();
		this.jLabel5 = new JLabel();
		this.filterButton = new JButton();
		this.jPanel1 = new JPanel();
		this.saveButton = new JButton();
		this.preparedByField = new BaseLookup();
		this.transferNoField = new JTextField();
		this.requestDateField = new JDateChooser();
		this.editButton = new JButton();
		this.addButton = new JButton();
		this.jLabel1 = new JLabel();
		this.jSeparator1 = new JSeparator();
		this.jLabel12 = new JLabel();
		this.jLabel13 = new JLabel();
		this.remarksField = new JTextField();
		this.jLabel6 = new JLabel();
		this.cancelButton = new JButton();
		this.deleteButton = new JButton();
		this.jScrollPane3 = new JScrollPane();
		this.transferTable = new JTable();
		this.addItemButton = new JButton();
		this.deleteDetailButton = new JButton();
		this.siteCode1Field = new BaseLookup();
		this.siteCodeField2 = new BaseLookup();
		this.jLabel2 = new JLabel();
		this.jLabel3 = new JLabel();
		this.printButton = new JButton();
		this.shippingInfoField = new JTextField();
		this.jLabel7 = new JLabel();
		this.approveButton = new JButton();
		this.showListButton = new JButton();
		this.unitCombo.setName("unitCombo");
		// Fills the combo box from unitList; the combo box is used only as the editor for the
		// detail table's Unit column.
		JComboBoxBinding<Unitofmeasure, List<Unitofmeasure>, JComboBox> jComboBoxBinding = SwingBindings
				.createJComboBoxBinding(AutoBinding.UpdateStrategy.READ_WRITE, this.unitList,
						this.unitCombo);
		this.bindingGroup.addBinding(jComboBoxBinding);
		// This starting divider position is overwritten when the constructor toggles the list
		// panel.
		this.jSplitPane1.setDividerLocation(550);
		this.jSplitPane1.setName("jSplitPane1");
		this.jPanel3.setName("jPanel3");
		this.jScrollPane1.setName("jScrollPane1");
		// The auto-created row sorter lets view rows differ from list positions once a column is
		// sorted, which is why deleteDetailButtonActionPerformed converts selected view rows to
		// model rows.
		this.summaryTable.setAutoCreateRowSorter(true);
		this.summaryTable.setName("summaryTable");
		// Each header in transfersummaryList becomes one row. All five columns are read-only and
		// show the number, sender and receiver site codes, date and status.
		JTableBinding jTableBinding = SwingBindings
				.createJTableBinding(AutoBinding.UpdateStrategy.READ_WRITE,
						this.transfersummaryList, this.summaryTable, "summaryTableElements");
		JTableBinding.ColumnBinding columnBinding = jTableBinding
				.addColumnBinding(ELProperty.create("${transferNo}"));
		columnBinding.setColumnName("Transfer No");
		columnBinding.setColumnClass(String.class);
		columnBinding.setEditable(false);
		columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${siteCode1.siteCode}"));
		columnBinding.setColumnName("From");
		columnBinding.setColumnClass(String.class);
		columnBinding.setEditable(false);
		columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${siteCode2.siteCode}"));
		columnBinding.setColumnName("To");
		columnBinding.setColumnClass(String.class);
		columnBinding.setEditable(false);
		columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${transferDate}"));
		columnBinding.setColumnName("Transfer Date");
		columnBinding.setColumnClass(Date.class);
		columnBinding.setEditable(false);
		columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${status}"));
		columnBinding.setColumnName("Status");
		columnBinding.setColumnClass(Character.class);
		columnBinding.setEditable(false);
		this.bindingGroup.addBinding(jTableBinding);
		jTableBinding.bind();
		this.jScrollPane1.setViewportView(this.summaryTable);
		// Columns exist only after the binding above is bound, so widths and renderers are set
		// after bind(). The guard skips them if no columns were created.
		if (this.summaryTable.getColumnModel().getColumnCount() > 0) {
			this.summaryTable.getColumnModel().getColumn(0).setPreferredWidth(100);
			this.summaryTable.getColumnModel().getColumn(1).setPreferredWidth(10);
			this.summaryTable.getColumnModel().getColumn(2).setPreferredWidth(10);
			// Column 3 uses the inherited dateRenderer, and column 4 passes the status character
			// to TransactionStatusRenderer.
			this.summaryTable.getColumnModel().getColumn(3).setCellRenderer(dateRenderer);
			this.summaryTable.getColumnModel().getColumn(4)
					.setCellRenderer(new TransactionStatusRenderer());
		}
		this.jPanel2.setName("jPanel2");
		// The date filters and the transfer date field all use the inherited dateFormat pattern.
		this.toDateFilter.setDateFormatString(dateFormat);
		this.toDateFilter.setName("toDateFilter");
		this.jLabel16.setHorizontalAlignment(SwingConstants.RIGHT);
		this.jLabel16.setText("To:");
		this.jLabel16.setName("jLabel16");
		this.jLabel10.setText("Item:");
		this.jLabel10.setName("jLabel10");
		this.jLabel15.setText("Date:");
		this.jLabel15.setName("jLabel15");
		this.itemCodeFilter.setLookupType(BaseLookup.LookupType.Item);
		this.itemCodeFilter.setName("itemCodeFilter");
		this.fromDateFilter.setDateFormatString(dateFormat);
		this.fromDateFilter.setName("fromDateFilter");
		this.jLabel17.setText("Search:");
		this.jLabel17.setName("jLabel17");
		this.searchFilter.setName("searchFilter");
		this.jLabel4.setText("Sender:");
		this.jLabel4.setName("jLabel4");
		this.site1Filter.setLookupType(BaseLookup.LookupType.Site);
		this.site1Filter.setName("site1Filter");
		this.site2Filter.setLookupType(BaseLookup.LookupType.Site);
		this.site2Filter.setName("site2Filter");
		this.jLabel8.setText("Receiver:");
		this.jLabel8.setName("jLabel8");
		// The first letters of New and Approved are the status codes sent to the query, so the
		// spelling of these entries matters.
		this.statusFilter.setModel(new DefaultComboBoxModel(new String[] { "All", "New",
				"Approved" }));
		this.statusFilter.setName("statusFilter");
		this.jLabel5.setText("Status:");
		this.jLabel5.setName("jLabel5");
		this.filterButton.setMnemonic('L');
		this.filterButton.setText("Load");
		this.filterButton.setName("filterButton");
		// Filter panel layout: labels in a right-aligned column, the item lookup across the full
		// width, then sender/receiver, date range and search/status pairs, with the Load button
		// right-aligned underneath.
		GroupLayout jPanel2Layout = new GroupLayout(this.jPanel2);
		this.jPanel2.setLayout(jPanel2Layout);
		jPanel2Layout
				.setHorizontalGroup(jPanel2Layout
						.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addGroup(
								jPanel2Layout
										.createSequentialGroup()
										.addGap(18, 18, 18)
										.addGroup(
												jPanel2Layout
														.createParallelGroup(
																GroupLayout.Alignment.TRAILING)
														.addComponent(this.jLabel15)
														.addComponent(this.jLabel17)
														.addComponent(this.jLabel10)
														.addComponent(this.jLabel4))
										.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
										.addGroup(
												jPanel2Layout
														.createParallelGroup(
																GroupLayout.Alignment.LEADING)
														.addComponent(this.itemCodeFilter,
																GroupLayout.DEFAULT_SIZE, 369,
																Short.MAX_VALUE)
														.addGroup(
																jPanel2Layout
																		.createSequentialGroup()
																		.addGroup(
																				jPanel2Layout
																						.createParallelGroup(
																								GroupLayout.Alignment.TRAILING)
																						.addComponent(
																								this.site1Filter,
																								GroupLayout.PREFERRED_SIZE,
																								0,
																								Short.MAX_VALUE)
																						.addComponent(
																								this.fromDateFilter,
																								GroupLayout.Alignment.LEADING,
																								GroupLayout.DEFAULT_SIZE,
																								155,
																								Short.MAX_VALUE)
																						.addComponent(
																								this.searchFilter,
																								GroupLayout.Alignment.LEADING))
																		.addGroup(
																				jPanel2Layout
																						.createParallelGroup(
																								GroupLayout.Alignment.LEADING)
																						.addGroup(
																								jPanel2Layout
																										.createSequentialGroup()
																										.addGap(19,
																												19,
																												19)
																										.addGroup(
																												jPanel2Layout
																														.createParallelGroup(
																																GroupLayout.Alignment.TRAILING)
																														.addComponent(
																																this.jLabel5)
																														.addComponent(
																																this.jLabel16,
																																GroupLayout.PREFERRED_SIZE,
																																27,
																																GroupLayout.PREFERRED_SIZE))
																										.addPreferredGap(
																												LayoutStyle.ComponentPlacement.RELATED)
																										.addGroup(
																												jPanel2Layout
																														.createParallelGroup(
																																GroupLayout.Alignment.LEADING)
																														.addComponent(
																																this.toDateFilter,
																																GroupLayout.DEFAULT_SIZE,
																																151,
																																Short.MAX_VALUE)
																														.addComponent(
																																this.statusFilter,
																																0,
																																151,
																																Short.MAX_VALUE)))
																						.addGroup(
																								jPanel2Layout
																										.createSequentialGroup()
																										.addGap(7,
																												7,
																												7)
																										.addComponent(
																												this.jLabel8)
																										.addPreferredGap(
																												LayoutStyle.ComponentPlacement.RELATED)
																										.addComponent(
																												this.site2Filter,
																												GroupLayout.PREFERRED_SIZE,
																												0,
																												Short.MAX_VALUE)))))
										.addContainerGap())
						.addGroup(
								GroupLayout.Alignment.TRAILING,
								jPanel2Layout
										.createSequentialGroup()
										.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
										.addComponent(this.filterButton,
												GroupLayout.PREFERRED_SIZE, 153,
												GroupLayout.PREFERRED_SIZE)));
		// Vertical order is item, sites, dates, then search and status, followed by the Load
		// button with no gap below it.
		jPanel2Layout
				.setVerticalGroup(jPanel2Layout
						.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addGroup(
								jPanel2Layout
										.createSequentialGroup()
										.addContainerGap()
										.addGroup(
												jPanel2Layout
														.createParallelGroup(
																GroupLayout.Alignment.LEADING)
														.addComponent(this.jLabel10)
														.addComponent(this.itemCodeFilter,
																GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
																GroupLayout.PREFERRED_SIZE))
										.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
										.addGroup(
												jPanel2Layout
														.createParallelGroup(
																GroupLayout.Alignment.LEADING)
														.addComponent(this.site1Filter,
																GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
																GroupLayout.PREFERRED_SIZE)
														.addComponent(this.jLabel4)
														.addComponent(this.site2Filter,
																GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
																GroupLayout.PREFERRED_SIZE)
														.addComponent(this.jLabel8))
										.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED,
												GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
										.addGroup(
												jPanel2Layout
														.createParallelGroup(
																GroupLayout.Alignment.LEADING)
														.addGroup(
																jPanel2Layout
																		.createSequentialGroup()
																		.addGroup(
																				jPanel2Layout
																						.createParallelGroup(
																								GroupLayout.Alignment.LEADING)
																						.addComponent(
																								this.jLabel15)
																						.addComponent(
																								this.fromDateFilter,
																								GroupLayout.PREFERRED_SIZE,
																								GroupLayout.DEFAULT_SIZE,
																								GroupLayout.PREFERRED_SIZE))
																		.addPreferredGap(
																				LayoutStyle.ComponentPlacement.RELATED)
																		.addGroup(
																				jPanel2Layout
																						.createParallelGroup(
																								GroupLayout.Alignment.LEADING,
																								false)
																						.addComponent(
																								this.jLabel17,
																								GroupLayout.DEFAULT_SIZE,
																								GroupLayout.DEFAULT_SIZE,
																								Short.MAX_VALUE)
																						.addComponent(
																								this.searchFilter,
																								GroupLayout.PREFERRED_SIZE,
																								GroupLayout.DEFAULT_SIZE,
																								GroupLayout.PREFERRED_SIZE)))
														.addGroup(
																jPanel2Layout
																		.createSequentialGroup()
																		.addGroup(
																				jPanel2Layout
																						.createParallelGroup(
																								GroupLayout.Alignment.LEADING)
																						.addComponent(
																								this.toDateFilter,
																								GroupLayout.PREFERRED_SIZE,
																								GroupLayout.DEFAULT_SIZE,
																								GroupLayout.PREFERRED_SIZE)
																						.addComponent(
																								this.jLabel16))
																		.addPreferredGap(
																				LayoutStyle.ComponentPlacement.RELATED)
																		.addGroup(
																				jPanel2Layout
																						.createParallelGroup(
																								GroupLayout.Alignment.BASELINE)
																						.addComponent(
																								this.statusFilter,
																								GroupLayout.PREFERRED_SIZE,
																								GroupLayout.DEFAULT_SIZE,
																								GroupLayout.PREFERRED_SIZE)
																						.addComponent(
																								this.jLabel5))))
										.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
										.addComponent(this.filterButton).addGap(0, 0, 0)));
		// Each label is linked to the height of its field so that the label and field rows line
		// up.
		jPanel2Layout.linkSize(SwingConstants.VERTICAL, new Component[] { this.itemCodeFilter,
				this.jLabel10 });
		jPanel2Layout.linkSize(SwingConstants.VERTICAL, new Component[] { this.fromDateFilter,
				this.jLabel15, this.jLabel16, this.toDateFilter });
		jPanel2Layout.linkSize(SwingConstants.VERTICAL, new Component[] { this.jLabel4,
				this.site1Filter });
		jPanel2Layout.linkSize(SwingConstants.VERTICAL, new Component[] { this.jLabel8,
				this.site2Filter });
		// Left side of the split pane: the filter panel on top, and below it the header table,
		// which takes the remaining height.
		GroupLayout jPanel3Layout = new GroupLayout(this.jPanel3);
		this.jPanel3.setLayout(jPanel3Layout);
		jPanel3Layout.setHorizontalGroup(jPanel3Layout.createParallelGroup(
				GroupLayout.Alignment.LEADING).addGroup(
				jPanel3Layout
						.createSequentialGroup()
						.addContainerGap()
						.addGroup(
								jPanel3Layout
										.createParallelGroup(GroupLayout.Alignment.LEADING)
										.addComponent(this.jScrollPane1, GroupLayout.PREFERRED_SIZE,
												0, Short.MAX_VALUE)
										.addComponent(this.jPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE,
												Short.MAX_VALUE)).addGap(5, 5, 5)));
		jPanel3Layout.setVerticalGroup(jPanel3Layout.createParallelGroup(
				GroupLayout.Alignment.LEADING).addGroup(
				jPanel3Layout
						.createSequentialGroup()
						.addGap(0, 0, 0)
						.addComponent(this.jPanel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
								GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(this.jScrollPane1, GroupLayout.DEFAULT_SIZE, 445, Short.MAX_VALUE)
						.addContainerGap()));
		this.jSplitPane1.setLeftComponent(this.jPanel3);
		this.jPanel1.setName("jPanel1");
		this.jPanel1.setPreferredSize(new Dimension(723, 500));
		this.saveButton.setMnemonic('S');
		this.saveButton.setText("Save");
		this.saveButton.setName("saveButton");
		// The preparer is displayed but cannot be changed by the user; its value comes from the
		// selected header through the binding below.
		this.preparedByField.setEnabled(false);
		this.preparedByField.setLookupType(BaseLookup.LookupType.User);
		this.preparedByField.setName("preparedByField");
		// Every header field binds to summaryTable's selectedElement with READ_WRITE. The field
		// shows the selected header, and a change in the field is written straight into that
		// entity. With no selection the source is unreadable, so the configured fallback value is
		// shown instead.
		Binding binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE,
				this.summaryTable, ELProperty.create("${selectedElement.preparedBy}"),
				this.preparedByField, BeanProperty.create("entity"), "preparedByFieldEntity");
		binding.setSourceNullValue(null);
		binding.setSourceUnreadableValue(null);
		this.bindingGroup.addBinding(binding);
		this.transferNoField.setEnabled(false);
		this.transferNoField.setName("transferNoField");
		binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE,
				this.summaryTable, ELProperty.create("${selectedElement.transferNo}"),
				this.transferNoField, BeanProperty.create("text"), "transferNoFieldText");
		// A null or unreadable transfer number shows as an empty field, as on a new header before
		// customSave gives it a number.
		binding.setSourceNullValue("");
		binding.setSourceUnreadableValue("");
		this.bindingGroup.addBinding(binding);
		this.requestDateField.setDateFormatString(dateFormat);
		this.requestDateField.setEnabled(false);
		this.requestDateField.setName("requestDateField");
		binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE,
				this.summaryTable, ELProperty.create("${selectedElement.transferDate}"),
				this.requestDateField, BeanProperty.create("date"), "requestDateFieldDate");
		binding.setSourceNullValue(null);
		binding.setSourceUnreadableValue(null);
		this.bindingGroup.addBinding(binding);
		this.editButton.setMnemonic('E');
		this.editButton.setText("Edit");
		this.editButton.setName("editButton");
		this.addButton.setMnemonic('A');
		this.addButton.setText("Add");
		this.addButton.setName("addButton");
		this.jLabel1.setHorizontalAlignment(SwingConstants.RIGHT);
		this.jLabel1.setText("Transfer No.:");
		this.jLabel1.setName("jLabel1");
		this.jSeparator1.setName("jSeparator1");
		this.jLabel12.setText("Transfer Date:");
		this.jLabel12.setName("jLabel12");
		this.jLabel13.setHorizontalAlignment(SwingConstants.RIGHT);
		this.jLabel13.setText("Prepared By:");
		this.jLabel13.setName("jLabel13");
		// Remarks and shipping info start disabled; the constructor registers both with
		// addBaseEditableAlways.
		this.remarksField.setEnabled(false);
		this.remarksField.setName("remarksField");
		binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE,
				this.summaryTable, ELProperty.create("${selectedElement.remarks}"),
				this.remarksField, BeanProperty.create("text"), "remarksFieldText");
		binding.setSourceNullValue("");
		binding.setSourceUnreadableValue("");
		this.bindingGroup.addBinding(binding);
		this.jLabel6.setHorizontalAlignment(SwingConstants.RIGHT);
		this.jLabel6.setText("Remarks:");
		this.jLabel6.setName("jLabel6");
		this.cancelButton.setText("Cancel");
		this.cancelButton.setName("cancelButton");
		this.deleteButton.setText("Delete");
		this.deleteButton.setName("deleteButton");
		this.jScrollPane3.setName("jScrollPane3");
		this.transferTable.setAutoCreateRowSorter(true);
		this.transferTable.setName("transferTable");
		this.transferTable.setRowHeight(20);
		// One row per Transfer in transferList. Every column is marked read-only here, and
		// updateButtonState later turns editing on and off for columns by their header name.
		jTableBinding = SwingBindings.createJTableBinding(AutoBinding.UpdateStrategy.READ_WRITE,
				this.transferList, this.transferTable, "requestTableElements");
		// The Group header shows the item's itemDesc, and the Description header shows its
		// itemSpecs.
		columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${itemCode.itemDesc}"));
		columnBinding.setColumnName("Group");
		columnBinding.setColumnClass(String.class);
		columnBinding.setEditable(false);
		columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${itemCode.itemSpecs}"));
		columnBinding.setColumnName("Description");
		columnBinding.setColumnClass(String.class);
		columnBinding.setEditable(false);
		// The Transfer column holds the quantity. It is column index 2, the column that the add
		// and delete handlers select after changing rows.
		columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${quantity}"));
		columnBinding.setColumnName("Transfer");
		columnBinding.setColumnClass(Double.class);
		columnBinding.setEditable(false);
		// The Unit column holds Unitofmeasure objects, the same type the combo box editor set
		// below supplies.
		columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${transferUnit}"));
		columnBinding.setColumnName("Unit");
		columnBinding.setColumnClass(Unitofmeasure.class);
		columnBinding.setEditable(false);
		columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${remarks}"));
		columnBinding.setColumnName("Remarks");
		columnBinding.setColumnClass(String.class);
		columnBinding.setEditable(false);
		// A null or unreadable source list is shown as a table with no rows.
		jTableBinding.setSourceNullValue(null);
		jTableBinding.setSourceUnreadableValue(null);
		this.bindingGroup.addBinding(jTableBinding);
		jTableBinding.bind();
		this.jScrollPane3.setViewportView(this.transferTable);
		if (this.transferTable.getColumnModel().getColumnCount() > 0) {
			this.transferTable.getColumnModel().getColumn(0).setPreferredWidth(200);
			// Quantities are edited through a DoubleEditor with the pattern #,##0.00 and drawn by
			// QuantityRenderer. The unit column edits through unitCombo, so only units with status
			// 'A' can be picked.
			this.transferTable.getColumnModel().getColumn(2)
					.setCellEditor(new DoubleEditor("#,##0.00"));
			this.transferTable.getColumnModel().getColumn(2).setCellRenderer(new QuantityRenderer());
			this.transferTable.getColumnModel().getColumn(3).setCellEditor(
					new DefaultCellEditor(this.unitCombo));
			this.transferTable.getColumnModel().getColumn(4).setPreferredWidth(150);
		}
		this.addItemButton.setMnemonic('t');
		this.addItemButton.setText("Add Item");
		this.addItemButton.setName("addItemButton");
		// Add Item, Delete Detail, Print, Approve and Show List each pass their event to a private
		// handler here. Add, edit, save, cancel, delete and Load get no listener in this class;
		// they are only registered with the base class.
		this.addItemButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent evt) {
				addItemButtonActionPerformed(evt);
			}
		});
		this.deleteDetailButton.setText("Delete Detail");
		this.deleteDetailButton.setName("deleteDetailButton");
		this.deleteDetailButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent evt) {
				deleteDetailButtonActionPerformed(evt);
			}
		});
		this.siteCode1Field.setLookupType(BaseLookup.LookupType.Site);
		this.siteCode1Field.setName("siteCode1Field");
		// The sender and receiver lookups write the chosen Site into siteCode1 and siteCode2 of
		// the selected header. addItemButtonActionPerformed later uses the sender code for the
		// item dialog, and customSave uses it for the number series.
		binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE,
				this.summaryTable, ELProperty.create("${selectedElement.siteCode1}"),
				this.siteCode1Field, BeanProperty.create("entity"), "siteCode1FieldEntity");
		this.bindingGroup.addBinding(binding);
		this.siteCodeField2.setLookupType(BaseLookup.LookupType.Site);
		this.siteCodeField2.setName("siteCodeField2");
		binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE,
				this.summaryTable, ELProperty.create("${selectedElement.siteCode2}"),
				this.siteCodeField2, BeanProperty.create("entity"), "siteCodeField2Entity");
		binding.setSourceNullValue(null);
		binding.setSourceUnreadableValue(null);
		this.bindingGroup.addBinding(binding);
		this.jLabel2.setHorizontalAlignment(SwingConstants.RIGHT);
		this.jLabel2.setText("From:");
		this.jLabel2.setName("jLabel2");
		this.jLabel3.setHorizontalAlignment(SwingConstants.RIGHT);
		this.jLabel3.setText("To:");
		this.jLabel3.setName("jLabel3");
		this.printButton.setText("Print");
		this.printButton.setName("printButton");
		this.printButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent evt) {
				printButtonActionPerformed(evt);
			}
		});
		this.shippingInfoField.setEnabled(false);
		this.shippingInfoField.setName("shippingInfoField");
		binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE,
				this.summaryTable, ELProperty.create("${selectedElement.shippingInfo}"),
				this.shippingInfoField, BeanProperty.create("text"), "shippingInfoFieldText");
		binding.setSourceNullValue("");
		binding.setSourceUnreadableValue("");
		this.bindingGroup.addBinding(binding);
		this.jLabel7.setText("Shipping Info:");
		this.jLabel7.setName("jLabel7");
		this.approveButton.setText("Approve");
		this.approveButton.setName("approveButton");
		this.approveButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent evt) {
				approveButtonActionPerformed(evt);
			}
		});
		this.showListButton.setText("Show List");
		this.showListButton.setName("showListButton");
		this.showListButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent evt) {
				showListButtonActionPerformed(evt);
			}
		});
		// Right side of the split pane: header fields in two columns, then the workflow button
		// row, a separator, the detail table, and the Add Item and Delete Detail buttons at the
		// bottom right.
		GroupLayout jPanel1Layout = new GroupLayout(this.jPanel1);
		this.jPanel1.setLayout(jPanel1Layout);
		jPanel1Layout
				.setHorizontalGroup(jPanel1Layout
						.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addGroup(
								GroupLayout.Alignment.TRAILING,
								jPanel1Layout
										.createSequentialGroup()
										.addGroup(
												jPanel1Layout
														.createParallelGroup(
																GroupLayout.Alignment.TRAILING)
														.addComponent(this.jSeparator1,
																GroupLayout.Alignment.LEADING)
														.addGroup(
																GroupLayout.Alignment.LEADING,
																jPanel1Layout
																		.createSequentialGroup()
																		.addGroup(
																				jPanel1Layout
																						.createParallelGroup(
																								GroupLayout.Alignment.TRAILING)
																						.addComponent(
																								this.jLabel13,
																								GroupLayout.PREFERRED_SIZE,
																								81,
																								GroupLayout.PREFERRED_SIZE)
																						.addComponent(
																								this.jLabel1,
																								GroupLayout.PREFERRED_SIZE,
																								81,
																								GroupLayout.PREFERRED_SIZE)
																						.addComponent(
																								this.jLabel6,
																								GroupLayout.PREFERRED_SIZE,
																								93,
																								GroupLayout.PREFERRED_SIZE)
																						.addComponent(
																								this.jLabel2)
																						.addComponent(
																								this.jLabel7))
																		.addPreferredGap(
																				LayoutStyle.ComponentPlacement.RELATED)
																		.addGroup(
																				jPanel1Layout
																						.createParallelGroup(
																								GroupLayout.Alignment.LEADING)
																						.addGroup(
																								jPanel1Layout
																										.createSequentialGroup()
																										.addGroup(
																												jPanel1Layout
																														.createParallelGroup(
																																GroupLayout.Alignment.LEADING)
																														.addComponent(
																																this.siteCode1Field,
																																GroupLayout.PREFERRED_SIZE,
																																0,
																																Short.MAX_VALUE)
																														.addComponent(
																																this.preparedByField,
																																GroupLayout.PREFERRED_SIZE,
																																0,
																																Short.MAX_VALUE)
																														.addComponent(
																																this.transferNoField))
																										.addGap(34,
																												34,
																												34)
																										.addGroup(
																												jPanel1Layout
																														.createParallelGroup(
																																GroupLayout.Alignment.TRAILING)
																														.addComponent(
																																this.jLabel12)
																														.addComponent(
																																this.jLabel3))
																										.addPreferredGap(
																												LayoutStyle.ComponentPlacement.RELATED)
																										.addGroup(
																												jPanel1Layout
																														.createParallelGroup(
																																GroupLayout.Alignment.LEADING,
																																false)
																														.addComponent(
																																this.siteCodeField2,
																																GroupLayout.PREFERRED_SIZE,
																																0,
																																Short.MAX_VALUE)
																														.addComponent(
																																this.requestDateField,
																																GroupLayout.Alignment.TRAILING,
																																GroupLayout.DEFAULT_SIZE,
																																168,
																																Short.MAX_VALUE)))
																						.addComponent(
																								this.remarksField)
																						.addComponent(
																								this.shippingInfoField)))
														.addGroup(
																jPanel1Layout
																		.createSequentialGroup()
																		.addGap(5, 5, 5)
																		.addComponent(
																				this.jScrollPane3))
														.addGroup(
																jPanel1Layout
																		.createSequentialGroup()
																		.addContainerGap()
																		.addGroup(
																				jPanel1Layout
																						.createParallelGroup(
																								GroupLayout.Alignment.TRAILING)
																						.addGroup(
																								jPanel1Layout
																										.createSequentialGroup()
																										.addComponent(
																												this.addItemButton)
																										.addPreferredGap(
																												LayoutStyle.ComponentPlacement.RELATED)
																										.addComponent(
																												this.deleteDetailButton))
																						.addGroup(
																								jPanel1Layout
																										.createSequentialGroup()
																										.addComponent(
																												this.showListButton)
																										.addPreferredGap(
																												LayoutStyle.ComponentPlacement.RELATED,
																												GroupLayout.DEFAULT_SIZE,
																												Short.MAX_VALUE)
																										.addComponent(
																												this.approveButton)
																										.addPreferredGap(
																												LayoutStyle.ComponentPlacement.RELATED)
																										.addComponent(
																												this.addButton)
																										.addPreferredGap(
																												LayoutStyle.ComponentPlacement.RELATED)
																										.addComponent(
																												this.editButton)
																										.addPreferredGap(
																												LayoutStyle.ComponentPlacement.RELATED)
																										.addComponent(
																												this.deleteButton)
																										.addPreferredGap(
																												LayoutStyle.ComponentPlacement.RELATED)
																										.addComponent(
																												this.saveButton)
																										.addPreferredGap(
																												LayoutStyle.ComponentPlacement.RELATED)
																										.addComponent(
																												this.cancelButton)
																										.addPreferredGap(
																												LayoutStyle.ComponentPlacement.RELATED)
																										.addComponent(
																												this.printButton)))))
										.addGap(6, 6, 6)));
		// Vertical order is number and date, sites, shipping info, remarks, preparer, the button
		// row, separator, the detail table (the part that stretches) and the detail buttons.
		jPanel1Layout
				.setVerticalGroup(jPanel1Layout
						.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addGroup(
								jPanel1Layout
										.createSequentialGroup()
										.addContainerGap()
										.addGroup(
												jPanel1Layout
														.createParallelGroup(
																GroupLayout.Alignment.LEADING)
														.addGroup(
																jPanel1Layout
																		.createParallelGroup(
																				GroupLayout.Alignment.BASELINE)
																		.addComponent(this.jLabel1)
																		.addComponent(
																				this.transferNoField,
																				GroupLayout.PREFERRED_SIZE,
																				GroupLayout.DEFAULT_SIZE,
																				GroupLayout.PREFERRED_SIZE)
																		.addComponent(
																				this.jLabel12,
																				GroupLayout.DEFAULT_SIZE,
																				GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
														.addComponent(
																this.requestDateField,
																GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
																GroupLayout.PREFERRED_SIZE))
										.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
										.addGroup(
												jPanel1Layout
														.createParallelGroup(
																GroupLayout.Alignment.TRAILING)
														.addGroup(
																jPanel1Layout
																		.createParallelGroup(
																				GroupLayout.Alignment.LEADING)
																		.addComponent(
																				this.siteCodeField2,
																				GroupLayout.PREFERRED_SIZE,
																				GroupLayout.DEFAULT_SIZE,
																				GroupLayout.PREFERRED_SIZE)
																		.addComponent(
																				this.siteCode1Field,
																				GroupLayout.PREFERRED_SIZE,
																				GroupLayout.DEFAULT_SIZE,
																				GroupLayout.PREFERRED_SIZE)
																		.addComponent(this.jLabel2))
														.addComponent(this.jLabel3))
										.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
										.addGroup(
												jPanel1Layout
														.createParallelGroup(
																GroupLayout.Alignment.BASELINE)
														.addComponent(this.shippingInfoField,
																GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
																GroupLayout.PREFERRED_SIZE)
														.addComponent(this.jLabel7))
										.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
										.addGroup(
												jPanel1Layout
														.createParallelGroup(
																GroupLayout.Alignment.BASELINE)
														.addComponent(this.remarksField,
																GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
																GroupLayout.PREFERRED_SIZE)
														.addComponent(this.jLabel6))
										.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
										.addGroup(
												jPanel1Layout
														.createParallelGroup(
																GroupLayout.Alignment.LEADING)
														.addComponent(this.jLabel13)
														.addComponent(
																this.preparedByField,
																GroupLayout.Alignment.TRAILING,
																GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
																GroupLayout.PREFERRED_SIZE))
										.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
										.addGroup(
												jPanel1Layout
														.createParallelGroup(
																GroupLayout.Alignment.BASELINE)
														.addComponent(this.addButton)
														.addComponent(this.saveButton)
														.addComponent(this.cancelButton)
														.addComponent(this.editButton)
														.addComponent(this.deleteButton)
														.addComponent(this.printButton)
														.addComponent(this.approveButton)
														.addComponent(this.showListButton))
										.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
										.addComponent(this.jSeparator1, GroupLayout.PREFERRED_SIZE,
												2, GroupLayout.PREFERRED_SIZE)
										.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
										.addComponent(this.jScrollPane3, GroupLayout.DEFAULT_SIZE,
												382, Short.MAX_VALUE)
										.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
										.addGroup(
												jPanel1Layout
														.createParallelGroup(
																GroupLayout.Alignment.BASELINE,
																false)
														.addComponent(this.deleteDetailButton,
																GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
														.addComponent(this.addItemButton,
																GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
										.addContainerGap()));
		// Links each label to its field's height, as in the filter panel.
		jPanel1Layout.linkSize(SwingConstants.VERTICAL, new Component[] { this.jLabel6,
				this.remarksField });
		jPanel1Layout.linkSize(SwingConstants.VERTICAL, new Component[] { this.requestDateField,
				this.transferNoField });
		jPanel1Layout.linkSize(SwingConstants.VERTICAL, new Component[] { this.jLabel13,
				this.preparedByField });
		jPanel1Layout.linkSize(SwingConstants.VERTICAL, new Component[] { this.jLabel2,
				this.siteCode1Field });
		jPanel1Layout.linkSize(SwingConstants.VERTICAL, new Component[] { this.jLabel3,
				this.siteCodeField2 });
		this.jSplitPane1.setRightComponent(this.jPanel1);
		// The split pane fills the whole content pane with no gaps on either side.
		GroupLayout layout = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		layout.setHorizontalGroup(layout.createParallelGroup(
				GroupLayout.Alignment.LEADING).addGroup(
				layout.createSequentialGroup()
						.addGap(0, 0, 0)
						.addComponent(this.jSplitPane1, GroupLayout.DEFAULT_SIZE, 1151, Short.MAX_VALUE)
						.addGap(0, 0, 0)));
		layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addComponent(this.jSplitPane1, GroupLayout.Alignment.TRAILING));
		// Binds every binding in the group at once, now that all components and bindings exist.
		// pack() then sizes the window from the preferred sizes set above.
		this.bindingGroup.bind();
		pack();
	}

	/**
	 * Adds one detail line for each item picked in ItemDialog to the header selected in the
	 * summary table. The picked keys are read as soon as setVisible(true) returns.
	 */
	private void addItemButtonActionPerformed(ActionEvent evt) {
		Transfersummary transfersummary = (Transfersummary) fetchEntityFromList();
		ItemDialog itemDialog;
		// When the header already has a sender site, its code is passed to the dialog; otherwise
		// the shorter constructor is used.
		if (transfersummary.getSiteCode1() != null) {
			itemDialog = new ItemDialog(null, transfersummary.getSiteCode1().getSiteCode(), null,
					getBaseEntityManager());
		} else {
			itemDialog = new ItemDialog(null, null, getBaseEntityManager());
		}
		Point p = this.addItemButton.getLocationOnScreen();
		// The dialog's right edge lines up with the button's right edge, and its bottom sits 5
		// pixels above the button. For example, a button at (800, 600) that is 100 wide, with a
		// 400×300 dialog, places the dialog at (500, 295).
		p.move(p.x - itemDialog.getWidth() + this.addItemButton.getWidth(), p.y - itemDialog.getHeight()
				- 5);
		itemDialog.setLocation(p);
		itemDialog.loadData();
		itemDialog.setVisible(true);

		// Loops over the primary keys picked in the dialog; if none were picked, nothing is added.
		for (int k = 0; k < itemDialog.getPrimaryKeyList().size(); k++) {
			// find returns the managed Item, and refresh reloads it from the database. The selling
			// price copied below is then the stored value, not one cached earlier in this
			// long-lived entity manager.
			Item item = this.entityManager.find(Item.class, itemDialog.getPrimaryKeyList().get(k));
			this.entityManager.refresh(item);
			Transfer transfer = new Transfer();
			// Both sides of the relation are set: the line points at its header, and the header's
			// own list gains the line, which is the list rowSelectionChanged reads back.
			transfer.setTransferNo(transfersummary);
			transfersummary.getTransferList().add(transfer);
			transfer.setItemCode(item);
			// A missing selling price becomes 0.0, so a new line never carries a null price.
			if (item.getSellingPrice() != null) {
				transfer.setPrice(item.getSellingPrice());
			} else {
				transfer.setPrice(0.0d);
			}
			// Adding to the observable list makes the row appear. The new row is then selected and
			// column 2 is focused so the quantity can be typed at once; when several items are
			// added, the last one ends up selected.
			this.transferList.add(transfer);
			selectRow(this.transferTable, this.transferList.size() - 1);
			this.transferTable.requestFocusInWindow();
			this.transferTable.setColumnSelectionInterval(2, 2);
		}
	}

	/**
	 * Removes the selected detail lines but never the last one left on a header.
	 */
	private void deleteDetailButtonActionPerformed(ActionEvent evt) {
		// Selected rows are resolved to Transfer objects first, with view rows converted through
		// the row sorter. Collecting them before removing anything keeps the positions from
		// shifting as rows disappear.
		List<Transfer> list = new ArrayList<>();
		for (int i = 0; i < this.transferTable.getSelectedRows().length; i++) {
			list.add(this.transferList.get(this.transferTable.convertRowIndexToModel(this.transferTable
					.getSelectedRows()[i])));
		}
		for (int i = 0; i < list.size(); i++) {
			// The guard is checked for each line against the current row count, so removal stops
			// once one row is left. With three rows all selected, the first two are removed and
			// the third produces the message.
			if (this.transferTable.getRowCount() <= 1) {
				JOptionPane.showMessageDialog(this,
						"Cannot delete the last remaining detail. You may delete the header instead.");
			} else {
				Transfer transfer = list.get(i);
				// The line is taken out of the table's list, marked for removal in the entity
				// manager, and dropped from the selected header's own list so that
				// rowSelectionChanged does not bring it back.
				this.transferList.remove(transfer);
				this.entityManager.remove(transfer);
				Transfersummary transfersummary = (Transfersummary) fetchEntityFromList();
				transfersummary.getTransferList().remove(transfer);
				// Selection moves to the last remaining row, with the quantity column focused.
				selectRow(this.transferTable, this.transferList.size() - 1);
				this.transferTable.requestFocusInWindow();
				this.transferTable.setColumnSelectionInterval(2, 2);
			}
		}
	}

	/**
	 * Shows the transfer report for the selected header's number through ReportLoader, using this
	 * form's entity manager. A JRException is reported in a message dialog instead of propagating.
	 */
	private void printButtonActionPerformed(ActionEvent evt) {
		Transfersummary transfersummary = (Transfersummary) fetchEntityFromList();
		try {
			ReportLoader.showTransfers(transfersummary.getTransferNo(), this.entityManager);
		} catch (JRException ex) {
			JOptionPane.showMessageDialog(this, ex.getMessage());
		}
	}

	/**
	 * Approves the selected header, but only while its status is 'N'.
	 */
	private void approveButtonActionPerformed(ActionEvent evt) {
		// The commit and rollback below need an active transaction on the entity manager, so this
		// code relies on the inherited performEdit having started one when it returns true. When
		// it returns false, nothing happens.
		if (performEdit(this.entityManager, this.summaryTable, this.transfersummaryList)) {
			Transfersummary transfersummary = (Transfersummary) fetchEntityFromList();
			// Status 'N' becomes 'A', the same codes the status filter takes from New and
			// Approved. The logged-in user is merged so that approvedBy refers to an instance
			// managed by this entity manager, and the approval date is the current time.
			if (transfersummary.getStatus() == 'N') {
				transfersummary.setStatus('A');
				transfersummary.setApprovedBy(this.entityManager.merge(LoginInfo.getUser()));
				transfersummary.setApprovedDate(new Date());
				this.entityManager.getTransaction().commit();
				JOptionPane.showMessageDialog(this,
						transfersummary.getTransferNo() + " has been approved.");
			} else {
				JOptionPane.showMessageDialog(this, "This record is already approved.");
				// For an already approved header, the user gets a message and the transaction is
				// rolled back, so nothing is written.
				this.entityManager.getTransaction().rollback();
			}
			// Rebuilds the detail table and column state for the same selection after the commit
			// or rollback.
			rowSelectionChanged();
		}
	}

	/**
	 * Toggles the header list panel. The divider goes to 500 when the list is shown and to 0 when
	 * it is hidden, and the button text names the next action.
	 */
	private void showListButtonActionPerformed(ActionEvent evt) {
		this.jPanel3.setVisible(!this.jPanel3.isVisible());
		this.jSplitPane1.setDividerLocation(this.jPanel3.isVisible() ? 500 : 0);
		this.showListButton.setText(this.jPanel3.isVisible() ? "Hide List" : "Show List");
	}

	/**
	 * Every header may be deleted, whatever its status.
	 */
	@Override
	protected boolean canDelete() {
		return true;
	}

	/**
	 * Rebuilds the detail table from the newly selected header, then runs the base class's own
	 * selection handling last.
	 */
	@Override
	protected void rowSelectionChanged() {
		this.transferList.clear();
		// A fresh row sorter has no sort keys, so a sort chosen for the previous header does not
		// carry over, and repainting the header clears the old sort indicator.
		this.transferTable.setRowSorter(new TableRowSorter(this.transferTable.getModel()));
		this.transferTable.getTableHeader().resizeAndRepaint();
		// With no selection the detail list stays empty and updateButtonState is not called from
		// here.
		if (this.summaryTable.getSelectedRow() != -1) {
			Transfersummary transfersummary = (Transfersummary) fetchEntityFromList();
			this.transferList.addAll(transfersummary.getTransferList());
			// The first line is selected only when the header has a transfer number, which
			// customSave assigns when a new header is saved, and only when it has lines.
			if ((transfersummary.getTransferNo() != null) && (this.transferTable.getRowCount() > 0)) {
				this.transferTable.setRowSelectionInterval(0, 0);
			}
			updateButtonState();
		}
		super.rowSelectionChanged();
	}

	/**
	 * Sets which detail columns can be edited, by header name. All the named columns are enabled
	 * first and then disabled again when a header is selected and the form is in NORMAL state, so
	 * lines can be edited in any other state or with no header selected.
	 */
	private void updateButtonState() {
		enableColumn(this.transferTable, "Transfer", true);
		enableColumn(this.transferTable, "Unit", true);
		enableColumn(this.transferTable, "Price", true);
		enableColumn(this.transferTable, "Remarks", true);
		if ((this.summaryTable.getSelectedRow() != -1) && (this.formState == BaseForm.FormState.NORMAL)) {
			enableColumn(this.transferTable, "Transfer", false);
			enableColumn(this.transferTable, "Unit", false);
			enableColumn(this.transferTable, "Price", false);
			enableColumn(this.transferTable, "Remarks", false);
		}
	}

	/**
	 * Remembers the selected detail row before the inherited edit step and selects it again
	 * afterwards, so the user stays on the same line.
	 */
	@Override
	protected void performEdit(ActionEvent evt) {
		int row = this.transferTable.getSelectedRow();
		super.performEdit(evt);
		selectRow(this.transferTable, row);
	}

	/**
	 * Only a header being added gets a number, built by generateTransactionSeries from the prefix
	 * "ST", the sender site code and the transfer date. An edited header keeps the number it
	 * already has.
	 */
	@Override
	protected void customSave() {
		if (this.formState == BaseForm.FormState.ADD) {
			Transfersummary transfersummary = (Transfersummary) fetchEntityFromList();
			transfersummary.setTransferNo(generateTransactionSeries("ST", transfersummary.getSiteCode1()
					.getSiteCode(), transfersummary.getTransferDate()));
		}
	}

	/**
	 * updateButtonState runs after the base class has stored the new state, because it reads
	 * formState to decide which columns to lock.
	 */
	@Override
	protected void setFormState(BaseForm.FormState formState) {
		super.setFormState(formState);
		updateButtonState();
	}

	/**
	 * Rebuilds the header list from a JPQL query built from whichever filters are filled in.
	 */
	@Override
	protected void performFilter(ActionEvent evt) {
		this.transfersummaryList.clear();
		HashMap param = new HashMap();
		StringBuilder query = new StringBuilder();
		// The query starts from Transfer lines and inner-joins their header, so a header with no
		// lines is never returned. DISTINCT keeps a header with several matching lines from
		// appearing once per line.
		query.append(" SELECT DISTINCT transfersummary ");
		query.append("   FROM Transfer transfer ");
		query.append("   JOIN transfer.transferNo transfersummary ");
		// The always-true 1 = 1 lets every optional condition below begin with AND.
		query.append("  WHERE 1 = 1 ");
		// An item filter keeps only headers that have at least one line for that item.
		if (this.itemCodeFilter.getEntity() != null) {
			query.append("AND transfer.itemCode = :item ");
			param.put("item", this.itemCodeFilter.getEntity());
		}
		// The search text is wrapped in % for a substring match on the transfer number, so typing
		// 012 matches any number that contains 012. The text goes in as a parameter, not into the
		// query string.
		if (!this.searchFilter.getText().isEmpty()) {
			query.append("AND (transfersummary.transferNo LIKE :search) ");
			param.put("search", "%" + this.searchFilter.getText() + "%");
		}
		// Both date bounds are inclusive, and each applies only when set, so a single date gives
		// an open-ended range.
		if (this.fromDateFilter.getDate() != null) {
			query.append("AND transfersummary.transferDate >= :fromDate ");
			param.put("fromDate", this.fromDateFilter.getDate());
		}
		if (this.toDateFilter.getDate() != null) {
			query.append("AND transfersummary.transferDate <= :toDate ");
			param.put("toDate", this.toDateFilter.getDate());
		}
		if (this.site1Filter.getEntity() != null) {
			query.append("AND transfersummary.siteCode1 = :fromSite ");
			param.put("fromSite", (Site) this.site1Filter.getEntity());
		}
		if (this.site2Filter.getEntity() != null) {
			query.append("AND transfersummary.siteCode2 = :toSite ");
			param.put("toSite", (Site) this.site2Filter.getEntity());
		}
		// Any choice except All adds a status condition using its first letter; for example,
		// Approved gives 'A'.
		if (!this.statusFilter.getSelectedItem().toString().equals("All")) {
			query.append("AND transfersummary.status = :status ");
			param.put("status", this.statusFilter.getSelectedItem().toString().charAt(0));
		}
		// Newest transfers come first.
		query.append("ORDER BY transfersummary.transferDate DESC ");
		// The newly built query replaces the field, and each collected value is bound by name; a
		// key is in the map only when its condition was appended.
		this.transfersummaryQuery = this.entityManager.createQuery(query.toString());
		for (Iterator keys = param.keySet().iterator(); keys.hasNext();) {
			String key = (String) keys.next();
			this.transfersummaryQuery.setParameter(key, param.get(key));
		}
		// Adding into the same observable list, rather than assigning a new one, keeps the table
		// binding and the base class pointing at the list on screen.
		this.transfersummaryList.addAll(this.transfersummaryQuery.getResultList());
	}
}
