/*
 * Builds and runs the main window of a download manager: a category tree on the left, a table of
 * downloads on the right, toolbars, menus, a table popup, a status bar and an optional system-tray
 * icon. The constructor first creates and loads the shared settings and scheduler dialogs.
 * initComponents then reads window.properties, loads categories and saved downloads through
 * MysqlConnection and builds every component, and registerComponents attaches listeners to those
 * components, so that order must hold. allDownloads is the master list, and the table model only
 * shows a subset of it, chosen by the tree selection and the search field; the model object is
 * replaced each time the tree selection changes. On exit, doFinalize writes each download touched
 * this session back to the DOWNLOADS table and saves the window geometry and panel visibility to
 * window.properties.
 */
import java.awt.AWTException;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Image;
import java.awt.MenuItem;
import java.awt.Point;
import java.awt.PopupMenu;
import java.awt.SystemTray;
import java.awt.Toolkit;
import java.awt.TrayIcon;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.MouseMotionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DropMode;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JProgressBar;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;
import javax.swing.UIManager;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableRowSorter;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * @description: The main JDM class
 */
public class DownloadManager extends JFrame implements Observer,ClipboardOwner {

    //fields
    public static Toolkit kit;//used for clipboard
    /**
     * Every category row read from CATAGORIES, including those that are not editable. Only
     * editable ones get tree nodes, but all of them feed the Catagory column's combo box and the
     * new-download dialog. Downloads hold their own TreeNode copies, so categories are matched by
     * getId rather than by identity.
     */
    private ArrayList<TreeNode> catagories=new ArrayList<>();
    /**
     * Master list of every loaded or added download. The same list object is handed to
     * ScheduledExecutor, and the table model shows only a subset of it, so a removal must happen
     * here as well as in the table.
     */
    private ArrayList<Download> allDownloads=new ArrayList<Download>();//all downloads
    
    /**
     * Contents of properties/window.properties: window size and location plus the four panel
     * visibility flags. The View menu listeners update it on each toggle, and doFinalize writes it
     * back.
     */
    private Properties properties=new Properties();
    //main layout components
    private JToolBar downloadToolBar;
    private JToolBar jp_tree_btn_bar;
    private JPanel treePanel;
    private JPanel statusPanel;
    private JButton statusLabel;
    private JSplitPane splitPane1;
    /**
     * Replaced by a new instance on every tree selection change (filterDownloads), so code must
     * read this field at the time of use rather than keep an older reference.
     */
    private DownloadsTable downloads_table;
    private DefaultTreeModel treeModel;
    /**
     * The tree node whose downloads the table shows. Any tree node removal sets it to null.
     * editCatagory and removeCatagory read it, relying on their controls being enabled only while
     * a category node is selected.
     */
    private DefaultMutableTreeNode selectedNode;
    private JTable jtable;
    private TableRowSorter<DownloadsTable> sorter;
    private JTree downloadsTree;
    /**
     * The download that the action buttons and popup items act on. While it is selected in the
     * table, this frame is registered as its observer, so its status changes reach updateButtons.
     */
    private Download selected_download;
    /**
     * True only while clearDownload runs, so selection events caused by removing the row do not
     * pick up and observe another download partway through the removal.
     */
    private boolean clearing;

    //toolbar components

    private JButton jdownloadAdd_btn, jpause_btn, jresume_btn, jcancel_btn,jclear_btn;//download properties buttons
    private JButton jscheduler_btn,jsettings_btn;//other buttons
    private JTextField jsearch_field;//search field
    private JButton jup_btn, jdown_btn, jprops_btn, jadd_btn, jremove_btn;//catagory panel buttons
    
    //Menu-items
    private JMenuItem addURLItem;
    private JMenuItem addCatagoryItem,editCatagoryItem,removeCatagoryItem;
    private JMenuItem pauseDownloadItem,resumeDownloadItem,cancelDownloadItem,removeDownloadItem;
    private JMenuItem pauseAllItem,resumeAllItem,deleteCompletedItem,schedulerItem,downloadStatsItem,settingsItem;
    private JCheckBoxMenuItem downloadToolBarItem,catagoryToolBarItem,catagoryListItem,statusBarItem;
    private JCheckBoxMenuItem fileNameItem,sizeItem,progressItem,speedItem,downloadedItem,timeItem,
                              statusItem,addedOnItem,completedOnItem,descriptionItem,catagoryItem;
    private JMenuItem minimizeTaskbarItem;
    private JMenuItem exitItem;
    
    //popup menu for downloads table
    private JPopupMenu popup;
    private JMenuItem open,openFolder;
    private JMenuItem redownloadPopupItem;
    private JMenuItem pauseDownloadPopupItem,resumeDownloadPopupItem;
    private JMenuItem cancelDownloadPopupItem,removeDownloadPopupItem;
    private JMenuItem copyURLPopupItem,errorDetailsItem;
    
    //desktop and system tray support
    public static boolean desktopSupported=false;
    public static SystemTray SYSTEM_TRAY;
    public static TrayIcon TRAY_ICON;
    private Image trayLogo;
    public static PopupMenu popup_tray;
    private MenuItem exit_tray;
    private MenuItem help_tray;
    private MenuItem pause_tray;
    private MenuItem resume_tray;
    private MenuItem show_tray;
    private MenuItem add_download_tray;
    
    /**
     * Set once the icon has been added to the tray. putIntoSystemTray uses it to register the tray
     * listeners only on the first hide.
     */
    public static boolean iconAddedInTray=false;
    public static boolean isTraySupported=false;
    
    /**
     * Opens the add-download dialog. It is created in registerComponents and shared by the toolbar
     * add button and the Add Download From URL menu item.
     */
    ActionListener addDownloadListener;
    //Catagory names
    private final static String ALL_DOWNLOADS = "All Downloads";
    /**
     * These strings must equal the names of the MainCatagory nodes built in initComponents,
     * because updateFilteredList, addCatagory, removeCatagory and treeNodeDoubleClick choose a
     * branch by comparing names against them.
     */
    private final static String COMPLETED = "Complete";
    private final static String UNCOMPLETED ="Incomplete";
    private final static String SCHEDULED ="Scheduled";
    //Line separator
    public static final String NEWLINE=System.getProperty("line.separator");
    /**
     * Public statics read by clearDownload. The first skips the delete confirmation dialog. The
     * second carries whether the last delete succeeded and is reset to false after the list has
     * been updated.
     */
    public static boolean doNotshowDeleteDialogAgain=false;
    public static boolean deleted=false;
    
    //main Logo
    public final static  Icon logo=new ImageIcon("images/logo.png");
    
    //Flag to identify whether this
    //window has been finalized or not
    public static boolean finalized=false;
    
    /**
     * Created once per process, on the first constructor call, and shared through the static
     * getters. loadDownloads reads retry limits from both, so they must exist before
     * initComponents runs.
     */
    private static SettingsDialog settings=null;
    private static Scheduler scheduler=null;
    
    //cache of the default system icons
    public static HashMap<String,Object[]> systemIcons=new HashMap<String,Object[]>();
    
    /**
     * The main constructor
     */
    public DownloadManager(String title) {
	// The steps run in a fixed order. The dialogs come first because initComponents refreshes
	// their look and feel and loadDownloads reads their retry limits. Components are built next,
	// then listeners attached to them, and the scheduler starts last, once allDownloads has been
	// filled.
	super(title);
		
	// Settings are loaded straight away so that the maximum retry count is ready when the saved
	// downloads are loaded.
	if(settings==null){
            settings=new SettingsDialog(this,true);
            settings.loadSettings();
        }
	
	if(scheduler==null){
	    scheduler=new Scheduler(this,true);
	    // Its saved settings are loaded at once, as for settings above, since loadDownloads reads
	    // its retry limit; an SQL failure is only logged, and its built-in defaults stay.
	    try {
		scheduler.loadSettings();
	    } catch (SQLException ex) {
		Logger.getLogger(DownloadManager.class.getName()).log(Level.SEVERE, null, ex);
	    }
	}
	
	// initComponents creates every component and menu item that registerComponents attaches
	// listeners to, so these two calls cannot be swapped.
	initComponents();//initialize components
	registerComponents();//register components
	//Share the current downloads list with scheduler
	ScheduledExecutor.setCurrentDownloadsList(allDownloads);
	// The executor starts after loadDownloads has filled allDownloads, so the list it shares
	// already holds the saved downloads.
	ScheduledExecutor.startScheduler();
	
	// Registers start and stop jobs for scheduled downloads restored from the database.
	scheduleDownloads();
    }

    /**
     * Returns null until the first DownloadManager has been constructed.
     */
    public static SettingsDialog getSettings() {
	return settings;
    }

    public static Scheduler getScheduler() {
	return scheduler;
    }
    
    
    
  /**
    * 
    * @return The reference to downloads jtable
    */
    public JTable getJtable() {
	return jtable;
    }
    
    /**
     * Builds the window in this order: saved properties, look and feel, size and location, the
     * downloads table and toolbar, the category tree read from CATAGORIES, the status bar, the
     * menus, the saved downloads, the table popup and, where supported, the tray menu. The menus
     * must come after the toolbars and panels, because loadJMenuBar sets their visibility from the
     * saved properties.
     */
    private void initComponents() {
	
        FileInputStream rdr=null;
	try {	    
	    // Window size, location and panel visibility come from this file; if it is missing they
	    // keep the defaults below, and if reading it fails the exception is printed.
	    if(new File("properties/window.properties").exists()){
		rdr=new FileInputStream("properties/window.properties");
		properties.load(rdr);
	    }
            // The system look and feel is applied before the rest of the window is built. The two
            // dialogs already exist, so their component trees are refreshed explicitly.
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
	    SwingUtilities.updateComponentTreeUI(this);
	    SwingUtilities.updateComponentTreeUI(settings);
	    SwingUtilities.updateComponentTreeUI(scheduler);
            System.getProperty("java.protocol.handler.pkgs","com.sun.net.ssl.internal.www.protocol");

	} catch (Exception e) {
            System.out.println(e.getMessage());
	}finally{
	    try{
		if(rdr!=null)
		    rdr.close();
	    }catch(Exception e){}
	}
	
        kit=Toolkit.getDefaultToolkit();	
	// doFinalize stores sizes as double strings such as "1024.0", so they are parsed as Double and
	// truncated. A missing key makes Double.valueOf(null) throw, and the empty catch leaves the
	// frame at its default size and location.
	try{
            //get last dimension of window from property file
            //and put it here
	    setSize(Double.valueOf(properties.getProperty("window.width")).intValue(),
		    Double.valueOf(properties.getProperty("window.height")).intValue());
	    setLocation(Double.valueOf(properties.getProperty("window.xLocation")).intValue(),
		    Double.valueOf(properties.getProperty("window.yLocation")).intValue());
	    
	}catch(Exception e){}
	// Closing the window does nothing by itself. The window listener sends it to checkTraySupport,
	// which either hides the window in the tray or asks before exiting.
	setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
	setIconImage(kit.createImage("images/logo.png"));
	
	JPanel mainPanel=new JPanel();
	
	mainPanel.setLayout(new BorderLayout());	
	 
	downloads_table = new DownloadsTable();//an instance of TableModel
	// The Progress column cells use this renderer, built with the range 0 to 100. Its preferred
	// height plus 3 pixels becomes the height of every row: a 14-pixel bar gives 17-pixel rows.
	ProgressRenderer renderer = new ProgressRenderer(0, 100);
	renderer.setStringPainted(true); // show progress text
	renderer.setPreferredSize(new Dimension((int)renderer.getPreferredSize().getWidth(),
	(int)(renderer.getPreferredSize().getHeight()+3)));
	jtable =new JTable(downloads_table);
	jtable.setRowHeight((int)renderer.getPreferredSize().getHeight());
	jtable.setShowVerticalLines(false);
	jtable.setDefaultRenderer(JProgressBar.class, renderer);
	
	jtable.getColumn("Status").setCellRenderer(new StatusRenderer());
	jtable.getColumn("URL File Name").setCellRenderer(new FileNameRenderer());
	jtable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	// With automatic column creation off, jtable.setModel in filterDownloads keeps the current
	// columns. Columns the user hid or added back through View > Downloads table therefore survive
	// every change of category.
	jtable.setAutoCreateColumnsFromModel(false);
	jtable.setShowGrid(true);
	jtable.setGridColor(new Color(230,230,250));
	// A dragged row is exported as a copy by the transfer handler that registerComponents
	// installs.
	jtable.setDragEnabled(true);
	//the table's own ctrl X (cut) would take the key from File > Cancel Download
	jtable.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_X,
		KeyEvent.CTRL_MASK),"none");
	
	JScrollPane scrollPane = new JScrollPane(jtable);
	scrollPane.setBorder(BorderFactory.createTitledBorder("DOWNLOADS"));
	mainPanel.add(scrollPane, BorderLayout.CENTER);
	
	//initialize tool bar buttons
	downloadToolBar = new JToolBar(JToolBar.HORIZONTAL);
	downloadToolBar.setLayout(new FlowLayout(FlowLayout.LEFT));
	downloadToolBar.setFloatable(false);
	jdownloadAdd_btn = new JButton(Constants.downloadAddIcon);
	downloadToolBar.add(jdownloadAdd_btn);
	jdownloadAdd_btn.setEnabled(true);
	jdownloadAdd_btn.setToolTipText("Add download from URL");
	downloadToolBar.addSeparator(new Dimension(2,32));
	jpause_btn=new JButton(Constants.pauseIcon);
	downloadToolBar.add(jpause_btn);
	jpause_btn.setEnabled(false);
	jpause_btn.setToolTipText("Pause");
	jresume_btn=new JButton(Constants.resumeIcon);
	downloadToolBar.add(jresume_btn);
	jresume_btn.setEnabled(false);
	jresume_btn.setToolTipText("Resume");
	jcancel_btn=new JButton(Constants.cancelIcon);
	downloadToolBar.add(jcancel_btn);
	jcancel_btn.setEnabled(false);
	jcancel_btn.setToolTipText("Cancel");
	downloadToolBar.addSeparator(new Dimension(2,32));
	jclear_btn=new JButton(Constants.clearIcon);
	downloadToolBar.add(jclear_btn);
	jclear_btn.setEnabled(false);
	jclear_btn.setToolTipText("Delete permanently");
	downloadToolBar.addSeparator(new Dimension(2,32));
	jup_btn = new JButton(Constants.upQueueIcon);
	downloadToolBar.add(jup_btn);
	jup_btn.setEnabled(false);
	jup_btn.setToolTipText("Move up");
	jdown_btn=new JButton(Constants.downQueueIcon);
	downloadToolBar.add(jdown_btn);
	jdown_btn.setEnabled(false);
	jdown_btn.setToolTipText("Move down");
	downloadToolBar.addSeparator(new Dimension(2,32));
	jscheduler_btn=new JButton(Constants.scheduleIcon);
	downloadToolBar.add(jscheduler_btn);
	jscheduler_btn.setToolTipText("Download Scheduler");
	downloadToolBar.addSeparator(new Dimension(2,32));
	jsettings_btn=new JButton(Constants.settingsIcon);
	downloadToolBar.add(jsettings_btn);
	jsettings_btn.setToolTipText("JDM Settings");
	downloadToolBar.addSeparator(new Dimension(2,32));
	JPanel serachPanel=new JPanel();
	serachPanel.setBorder(BorderFactory.createTitledBorder("Serach"));
	serachPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
	// The caret listener set in registerComponents filters the table by file-name prefix on every
	// caret change, and typing counts as one.
	jsearch_field=new JTextField(24);
	serachPanel.add(jsearch_field);
	downloadToolBar.add(serachPanel,"right");
	jsearch_field.setToolTipText("Search downloads");
	mainPanel.add(downloadToolBar,BorderLayout.NORTH);
	
	//create catagory panel
	DefaultMutableTreeNode root=new DefaultMutableTreeNode(new RootCatagory(""));
	ImageIcon image=null;
	// Categories are read through an updatable result set so that a row with no LOCATION can be
	// given a folder and written back in place with updateRow.
	try {
	    //connect to database to load catagories from database
	    ResultSet rs=MysqlConnection.getConnection().prepareStatement("select * from CATAGORIES",
							ResultSet.TYPE_FORWARD_ONLY,
							ResultSet.CONCUR_UPDATABLE).executeQuery();
	    while(rs.next()){
		String catName=rs.getString("CATAGORY");
		String imgLink=rs.getString("IMAGE");
		String extensions=rs.getString("EXTENSIONS");
		String folder_path=rs.getString("LOCATION");
		// Example: with a home folder of /home/u, a category named Video that has no location gets
		// /home/u/Downloads/Video, created if it is absent. If that folder cannot be created,
		// ./Downloads/Video under the working directory is used, even when that mkdirs also fails.
		if(folder_path==null){
		    //if location is null meaning
		    //we have to create empty directory
		    //the downloads will be saved in default
		    //download directory of the operating system
		    String user_home_path=System.getProperty("user.home")+File.separator+"Downloads";
		    File file=new File(user_home_path);
		    File actual_folder=new File(file,catName);
		    if(!actual_folder.exists()){//create directory if it does not
			//exist
			if(!actual_folder.mkdirs()){
			    //if we cannot create in default location
			    //it means we don't have required permission
			    //so create in the directory where application
			    //resides
			    file=new File("."+File.separator+"Downloads");
			    actual_folder=new File(file,catName);
			    actual_folder.mkdirs();			    
			}
		    }		   		    
		    
		    folder_path=actual_folder.getPath();
		    //we are now about to update the database for modifications
		    //to catagory location
		    folder_path=folder_path.replace("\\", "/");
                    rs.updateString("LOCATION", folder_path);
                    rs.updateRow();
		}
		boolean is_editable=rs.getBoolean("IS_EDITABLE");
		int cat_id=rs.getInt("CAT_ID");
		TreeNode node=null;

		// The icon comes from the path in the IMAGE column. An ImageIcon built from a path that
		// does not exist simply has no image.
		image=new ImageIcon(imgLink);
		node=new TreeNode(catName,extensions,image,folder_path,cat_id);
		node.setEditable(is_editable);
		catagories.add(node);

	    }
	} catch (SQLException e) {
	    e.printStackTrace();
	}catch(Exception e){
	    e.printStackTrace();
	}
	
	//create default catagories from freshly created catagories list
	DefaultMutableTreeNode all_downloads=new DefaultMutableTreeNode(new MainCatagory(ALL_DOWNLOADS,Constants.folderIcon));
	// Each grouping branch gets its own DefaultMutableTreeNode for every editable category, all
	// wrapping the same TreeNode. An edit therefore shows in every branch, and a category sits at
	// the same child index in each branch, which removeCatagory relies on.
	for(TreeNode node:catagories){
	    if(node.isEditable())
		all_downloads.add(new DefaultMutableTreeNode(node));
	}	
	root.add(all_downloads);

	DefaultMutableTreeNode completed=new DefaultMutableTreeNode(new MainCatagory(COMPLETED,Constants.doneIcon));
	for(TreeNode node:catagories){
	    if(node.isEditable())
		completed.add(new DefaultMutableTreeNode(node));
	}
	root.add(completed);

	DefaultMutableTreeNode uncompleted=new DefaultMutableTreeNode(new MainCatagory(UNCOMPLETED,Constants.notDoneIcon));
	for(TreeNode node:catagories){
            //everything added here will be editable
            if(node.isEditable())
                uncompleted.add(new DefaultMutableTreeNode(node));
	}
	root.add(uncompleted);
	// Scheduled has no category children, which is why addCatagory and removeCatagory skip it.
	root.add(new DefaultMutableTreeNode(new MainCatagory(SCHEDULED,Constants.scheduled24Icon)));
	
	treeModel=new DefaultTreeModel(root);
	downloadsTree=new JTree(treeModel);
	downloadsTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
	downloadsTree.setRowHeight(28);
	downloadsTree.expandRow(1);
	// With the root hidden, the four MainCatagory nodes appear as the top-level entries.
	downloadsTree.setRootVisible(false);
	downloadsTree.setShowsRootHandles(true);
	TreeNodeRenderer treeRenderer=new TreeNodeRenderer();
	downloadsTree.setCellRenderer(treeRenderer);
	// The selection is set before registerComponents adds the selection listener, so
	// filterDownloads does not run here. loadDownloads fills the table with every download
	// instead, which matches what All Downloads would show.
	downloadsTree.setSelectionPath(new TreePath(treeModel.getPathToRoot(all_downloads)));
	selectedNode=all_downloads;
	
	JScrollPane pane_tree=new JScrollPane(downloadsTree);
	treePanel=new JPanel();
	treePanel.setLayout(new BorderLayout());
	jprops_btn=new JButton(Constants.catEditIcon);
	jprops_btn.setEnabled(false);
	jprops_btn.setToolTipText("Edit Selected Catagory");
	jadd_btn=new JButton(Constants.catAddIcon);
	jadd_btn.setToolTipText("Add New Catagory");
	jremove_btn=new JButton(Constants.catRemIcon);
	jremove_btn.setEnabled(false);
	jremove_btn.setToolTipText("Remove Selected Catagory");
	jp_tree_btn_bar=new JToolBar(JToolBar.HORIZONTAL);
	jp_tree_btn_bar.setFloatable(false);
	jp_tree_btn_bar.setLayout(new FlowLayout(FlowLayout.LEFT));
	jp_tree_btn_bar.add(jadd_btn);
	jp_tree_btn_bar.add(jprops_btn);	
	jp_tree_btn_bar.add(jremove_btn);
	
	treePanel.add(jp_tree_btn_bar,BorderLayout.NORTH);
	treePanel.add(pane_tree,BorderLayout.CENTER);
	splitPane1=new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,treePanel,mainPanel);
	// The same 160 pixels is restored when the category pane is shown again from the View menu.
	splitPane1.setDividerLocation(160);
	add(splitPane1, BorderLayout.CENTER);
	
	statusPanel=new JPanel();
	statusPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
	// The status bar is a flat, disabled button. Once tableSelectionChanged enables it, clicking
	// it tries to open the selected download's text as a link.
	statusLabel=new JButton("Java Download Manager[v 1.1]");
	statusLabel.setContentAreaFilled(false);
	statusLabel.setEnabled(false);
	statusLabel.setBorderPainted(false);
	statusLabel.setHorizontalAlignment(SwingConstants.LEFT);
	statusPanel.add(statusLabel);
	add(statusPanel,BorderLayout.SOUTH);
	// The status panel height is 1.2 times the label height (a 20-pixel label gives 24 pixels),
	// and its preferred width is unchanged.
	Dimension stdim=new Dimension();
	stdim.setSize(statusPanel.getPreferredSize().getWidth(),statusLabel.getPreferredSize().getHeight()*1.2);
	statusPanel.setPreferredSize(stdim);
	
	loadJMenuBar();
	// Reads the saved downloads into allDownloads and the table. It needs downloads_table from
	// above and the two static dialogs from the constructor.
	loadDownloads();
        //set popup menu
	setPopupMenu();
	//check whether we can open files or browse URL
	//via default browser
	if(Desktop.isDesktopSupported())
	    desktopSupported=true;
	//if tray is supported 
	//create the system tray with logo image
	//and also as a menu item
	if((SystemTray.isSupported())){
            // get the SystemTray instance
            trayLogo = kit.createImage("images/logo.png");
            // Only the icon and its menu are prepared here. The icon goes into the tray the first
            // time the window is closed or minimized, in putIntoSystemTray.
            TRAY_ICON = new TrayIcon(trayLogo);
            SYSTEM_TRAY=SystemTray.getSystemTray();
	    isTraySupported=true;
	    // Add Download, Pause, Resume and Help get their listeners here. Exit and Hide/Show are
	    // wired in putIntoSystemTray.
	    popup_tray=new PopupMenu();            
	    show_tray=new MenuItem("Hide/Show JDM");
	    popup_tray.add(show_tray);
	    popup_tray.addSeparator();
	    add_download_tray=new MenuItem("Add Download..");
	    add_download_tray.addActionListener(new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent ae) {
		    promptInputDialog();
		}
	    });
	    add_download_tray.addActionListener(addDownloadListener);
	    pause_tray=new MenuItem("Pause Active Downloads");
	    resume_tray=new MenuItem("resume Paused Downloads");
	    pause_tray.addActionListener(new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent ae) {
		    pauseAllActive();
		}
	    });
	    resume_tray.addActionListener(new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent ae) {
		    resumeAllPaused();
		}
	    });
	    popup_tray.add(pause_tray);
	    popup_tray.add(resume_tray);
	    popup_tray.add(add_download_tray);
	    popup_tray.addSeparator();
	    help_tray=new MenuItem("Help");
	    help_tray.addActionListener(new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent ae) {
		    showAbout();
		}
	    });
	    popup_tray.add(help_tray);
	    popup_tray.addSeparator();
	    exit_tray=new MenuItem("Exit");
	    popup_tray.add(exit_tray);
	}
    }
    
    /**
     * The method used for invoking other application to open the file
     * @param download_location The java.io.File 
     */
    private void openFile(File download_location){
	// The file or folder opens with the desktop's default handler. The wait cursor is always reset
	// in finally, including when opening fails.
	try {
	    if(desktopSupported){
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		Desktop.getDesktop().open(download_location);

	    }else{
		// The message always shows the selected download's own path, even when Open Folder asked
		// for its parent folder.
		JOptionPane.showMessageDialog(this, "Your OS does not support desktop"+NEWLINE+
		"Please open it manually"+NEWLINE+selected_download.getLocation().getPath(),"ERROR",JOptionPane.ERROR_MESSAGE);
	    }

	} catch (Exception e) {
	    e.printStackTrace();
	    JOptionPane.showMessageDialog(this, "Unable to open file!!"+NEWLINE+
	    "Please open it manually"+NEWLINE+selected_download.getLocation().getPath(),"ERROR",JOptionPane.ERROR_MESSAGE);
	}finally{
	    setCursor(Cursor.getDefaultCursor());
	}
    }
    
    /**
     * Method used for setting the popup component
     */
    private void setPopupMenu(){
	// setPopupMenu runs after loadJMenuBar, so this popup replaces the one that loadJMenuBar
	// assigned to the same field.
	popup=new JPopupMenu();
	open=new JMenuItem("Open");
	open.setEnabled(false);
	// Open and Open Folder stay disabled until triggerPopup finds a completed download whose file
	// still exists.
	open.addActionListener(new ActionListener() {
	    @Override
	    public void actionPerformed(ActionEvent ae) {
		openFile(selected_download.getLocation());
	    }
	});
	openFolder=new JMenuItem("Open Folder");
	openFolder.setEnabled(false);
	openFolder.addActionListener(new ActionListener() {
	    @Override
	    public void actionPerformed(ActionEvent ae) {
		openFile(selected_download.getLocation().getParentFile());
	    }
	});
	copyURLPopupItem=new JMenuItem("Copy download link");
	
	// Copy link is always enabled. triggerPopup sets selected_download just before the menu shows.
	copyURLPopupItem.addActionListener(new ActionListener() {
	    @Override
	    public void actionPerformed(ActionEvent ae) {
		setClipboardContents(selected_download.getURL().toString());
	    }
	});

	redownloadPopupItem=new JMenuItem("Redownload");
	redownloadPopupItem.setEnabled(false);
	redownloadPopupItem.addActionListener(new ActionListener() {
	    @Override
	    public void actionPerformed(ActionEvent ae) {
		redownload();
	    }
	});
	// These accelerators repeat the File menu's, and registerComponents gives both sets of items
	// the same listeners.
	pauseDownloadPopupItem=new JMenuItem("Pause Download");
	pauseDownloadPopupItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_P,
		KeyEvent.CTRL_MASK));
	pauseDownloadPopupItem.setEnabled(false);
	resumeDownloadPopupItem=new JMenuItem("Resume Download");
	resumeDownloadPopupItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_R,
		KeyEvent.CTRL_MASK));
	resumeDownloadPopupItem.setEnabled(false);
	cancelDownloadPopupItem=new JMenuItem("Cancel Download");
	cancelDownloadPopupItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X,
		KeyEvent.CTRL_MASK));
	cancelDownloadPopupItem.setEnabled(false);
	removeDownloadPopupItem=new JMenuItem("Remove Download");
	removeDownloadPopupItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE,
		KeyEvent.ALT_MASK));
	removeDownloadPopupItem.setEnabled(false);

	popup.add(open);
	popup.add(openFolder);
	popup.addSeparator();
	popup.add(copyURLPopupItem);
	popup.addSeparator();
	popup.add(redownloadPopupItem);
	popup.addSeparator();        
	popup.add(pauseDownloadPopupItem);
	popup.add(resumeDownloadPopupItem);
	popup.addSeparator();
	popup.add(cancelDownloadPopupItem);
	popup.add(removeDownloadPopupItem);
	popup.addSeparator();

	JMenuItem properties=new JMenuItem("Properties");
	properties.addActionListener(new ActionListener() {
	    @Override
	    public void actionPerformed(ActionEvent ae) {
		showProperties();
	    }
	});
	popup.add(properties);

	// triggerPopup enables this only for downloads in ERROR status; it shows the stored response
	// text.
	errorDetailsItem=new JMenuItem("Error details..");
	errorDetailsItem.addActionListener(new ActionListener() {
	    @Override
	    public void actionPerformed(ActionEvent ae) {
		showErrorDetails();
	    }
	});
	errorDetailsItem.setEnabled(false);
	popup.addSeparator();
	popup.add(errorDetailsItem);
    }

    /**
     * Shows the selected download's stored response in an Errorlog dialog centred on the frame.
     */
    private void showErrorDetails(){
	Errorlog log=new Errorlog(this,true);
	log.setMessage(selected_download.getResponse());
	adjustWindowLocation(log);
	log.setVisible(true);
    }

    /**
     * Called on both mouse press and release, because platforms differ in which of the two reports
     * isPopupTrigger. Only a right button over a real row opens the menu.
     */
    private void triggerPopup(MouseEvent me){
	int row=jtable.rowAtPoint(me.getPoint());
	    //if we are pressed on empty table row space
	    // or if we are not a right click with pop-up trigger
	    // we will not show pop-up menu
	if(row==-1||me.getButton()!=MouseEvent.BUTTON3||!me.isPopupTrigger())
	    return;
	selected_download=downloads_table.getDownload(row);
	// Selecting the row fires tableSelectionChanged, which observes this download and refreshes
	// the buttons, so the popup items match its status.
	jtable.setRowSelectionInterval(row, row);

	// Open is offered only when the status is COMPLETE and the file is still on disk. A completed
	// download whose file has been deleted gets both open items disabled.
	if(selected_download.getLocation().exists()&&selected_download.getStatus()==Status.COMPLETE){
	    open.setEnabled(true);
	    openFolder.setEnabled(true);
	}else{
	    open.setEnabled(false);
	    openFolder.setEnabled(false);
	}
	if(selected_download.getStatus()==Status.ERROR){
	    errorDetailsItem.setEnabled(true);
	}else{
	    errorDetailsItem.setEnabled(false);
	}
	
	popup.show(me.getComponent(), me.getX(), me.getY());
    }
    
   
    /**
     * The method used for invoking scheduler 
     */
    private void invokeScheduler(){
	// Settings are reloaded from the database each time so the dialog shows the saved values. A
	// failure is only logged, and the dialog still opens.
	try {
	    if(scheduler!=null){
		scheduler.loadSettings();
	    }
	} catch (SQLException ex) {
		Logger.getLogger(DownloadManager.class.getName()).log(Level.SEVERE, null, ex);
	}	

	adjustWindowLocation(scheduler);

	scheduler.setVisible(true);
    }

    /**
     * Method for registering handlers
     */
    private void registerComponents(){
	//add all listeners here

        //handle Download table row selections
	jtable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
	    @Override
	    public void valueChanged(ListSelectionEvent lse) {
		// Every row selection change moves the observer and refreshes the buttons through
		// tableSelectionChanged.
		tableSelectionChanged();
	    }
	});

        //handle tooltips
	jtable.addMouseMotionListener(new MouseMotionAdapter() {
	    @Override
	    public void mouseMoved(MouseEvent me){
                int row=jtable.rowAtPoint(me.getPoint());
                int col=jtable.columnAtPoint(me.getPoint());
                // The view column is converted to a model index because the View menu can hide and
                // reorder columns. File name and description cells get their full text as a
                // tooltip, since those cells are often truncated.
                int modelCol=jtable.convertColumnIndexToModel(col);
                String colName=jtable.getColumnName(col);
                if(colName.equals("URL File Name"))//for file name
                    jtable.setToolTipText(String.valueOf(downloads_table.getValueAt(row, modelCol)));
                else if(colName.equals("Description"))//for description
                    jtable.setToolTipText(String.valueOf(downloads_table.getValueAt(row, modelCol)));
                else
                    jtable.setToolTipText(null);
            }
	});

	jtable.addMouseListener(new MouseAdapter() {
	    public void mouseClicked(MouseEvent me) {
		// Double-clicking a selected row opens the properties dialog for that download.
		if(jtable.getSelectedRow()>-1&&me.getClickCount()==2){
		    selected_download=downloads_table.getDownload
			    (jtable.getSelectedRow());
                    showProperties();		    
		}
	    }
	    @Override
	    public void mouseReleased(MouseEvent me){
		triggerPopup(me);
	    }
	    @Override
	    public void mousePressed(MouseEvent me){
		triggerPopup(me);
	    }
	});

	
	//support drag and drop for table
	jtable.setTransferHandler(new TransferHandler() {
	    @Override
	    public boolean canImport(TransferHandler.TransferSupport support) {
		// canImport accepts any string data. The URL is checked only when the drop is imported.
		if (!support.isDataFlavorSupported(DataFlavor.stringFlavor)) {
		    return false;
		}
		return true;
	    }
	    @Override
	    public boolean importData(TransferHandler.TransferSupport support) {
		// Paste is refused. Only a dropped string becomes a download, through addDownload, which
		// validates it as a URL.
		if (!support.isDrop()) {
		    return false;
		}
		if (!support.isDataFlavorSupported(DataFlavor.stringFlavor)) {
		    return false;
		}
		// Get the string that is being dropped.
		Transferable t = support.getTransferable();
		String data;
		try {
		    data = (String)t.getTransferData(DataFlavor.stringFlavor);
		    addDownload(data);
		    return true;
		} catch (Exception e) {
		    return false;
		}
	    }
	    // Rows are exported by copy only, so dragging never removes a download from the table.
	    @Override
	    public int getSourceActions(JComponent arg0) {
		return COPY;
	    }
	});
	// ON_OR_INSERT lets a link be dropped on a row or between rows. Either way it is added as a
	// new download and is not placed at the drop point.
	jtable.setDropMode(DropMode.ON_OR_INSERT);

        //create anonymous listener object for Add download buttons
        addDownloadListener=  new ActionListener() {
	    @Override
	    public void actionPerformed(ActionEvent ae) {
		promptInputDialog();
	    }
	
	};
        //register add download button
	jdownloadAdd_btn.addActionListener(addDownloadListener);
        //register add from URL menu item
	addURLItem.addActionListener(addDownloadListener);
        
        //move down button
	jdown_btn.addActionListener(new ActionListener() {
	    @Override
	    public void actionPerformed(ActionEvent ae) {
		// updateButtons enables Move down only when the selected row is not the last one, so row+1
		// stays inside the table. moveTo is also given allDownloads, and afterwards the selection
		// follows the download to its new row.
		int row=jtable.getSelectedRow();
		downloads_table.moveTo(row, "DOWN",allDownloads);
		jtable.setRowSelectionInterval(row+1, row+1);
	    }
	});
        //move up button
	jup_btn.addActionListener(new ActionListener() {
	    @Override
	    public void actionPerformed(ActionEvent ae) {
		// Move up is enabled only when the selected row is not the first, so row-1 is never
		// negative.
		int row=jtable.getSelectedRow();
		downloads_table.moveTo(row, "UP",allDownloads);
		jtable.setRowSelectionInterval(row-1, row-1);
	    }
	});
        //a reference of this ActionListener is used by
        //pauseDownloadItem,pauseDownloadPopupItem and jpause_btn
	ActionListener pauseDownloadListener=new ActionListener() {
	    @Override
	    public void actionPerformed(ActionEvent ae) {
		pauseDownload();
	    }
	};
        //register above listener to the 3 components
	jpause_btn.addActionListener(pauseDownloadListener);
	pauseDownloadItem.addActionListener(pauseDownloadListener);
	pauseDownloadPopupItem.addActionListener(pauseDownloadListener);
        //a reference of this ActionListener is used by
        //resumeDownloadItem,resumeDownloadPopupItem and jresume_btn
	ActionListener resumeDownloadListener=new ActionListener() {
	    @Override
	    public void actionPerformed(ActionEvent ae) {
		resumeDownload();
	    }
	};
        //register above listener to the 3 components
	jresume_btn.addActionListener(resumeDownloadListener);
	resumeDownloadItem.addActionListener(resumeDownloadListener);
	resumeDownloadPopupItem.addActionListener(resumeDownloadListener);
        
	//a reference of this ActionListener is used by
        //cancelDownloadItem,cancelDownloadPopupItem and jcancel_btn
        ActionListener cancelDownloadListener=new ActionListener() {
	    @Override
	    public void actionPerformed(ActionEvent ae) {
		cancelDownload();
	    }
	};
        //register above listener to the 3 components
	jcancel_btn.addActionListener(cancelDownloadListener);
	cancelDownloadItem.addActionListener(cancelDownloadListener);
	cancelDownloadPopupItem.addActionListener(cancelDownloadListener);
        //a reference of this ActionListener is used by
        //removeDownloadItem,removeDownloadPopupItem and jclear_btn
        ActionListener removeDownloadListener=new ActionListener() {
	    @Override
	    public void actionPerformed(ActionEvent ae) {
		clearDownload();
	    }
	};
        //register above listener to the 3 components
	jclear_btn.addActionListener(removeDownloadListener);
	removeDownloadItem.addActionListener(removeDownloadListener);
	removeDownloadPopupItem.addActionListener(removeDownloadListener);
        //a reference of this ActionListener is used by
        //editCatagoryItem and jprops_btn
        ActionListener editCatagory=new ActionListener() {
	    @Override
	    public void actionPerformed(ActionEvent ae) {
		editCatagory();
	    }
	};
        //register above listener to the 2 components
	jprops_btn.addActionListener(editCatagory);
	editCatagoryItem.addActionListener(editCatagory);
        //a reference of this ActionListener is used by
        //addCatagoryItem and jadd_btn
        ActionListener addCatagoryListener=new ActionListener() {
	    @Override
	    public void actionPerformed(ActionEvent ae) {
		addCatagory();
	    }
	};
        //register above listener to the 2 components
	jadd_btn.addActionListener(addCatagoryListener);
	addCatagoryItem.addActionListener(addCatagoryListener);
        
        //a reference of this ActionListener is used by
        //removeCatagoryItem and jremove_btn
        ActionListener removeCatagory=new ActionListener() {
	    @Override
	    public void actionPerformed(ActionEvent ae) {
		removeCatagory();
	    }
	};
        //register above listener to the 2 components
	jremove_btn.addActionListener(removeCatagory);
	removeCatagoryItem.addActionListener(removeCatagory);
	
        //handle scheduler buttons
	ActionListener schedulerListener=new ActionListener() {
	    @Override
	    public void actionPerformed(ActionEvent ae) {
                invokeScheduler();
	    }
	};
        //register above listener
	jscheduler_btn.addActionListener(schedulerListener);
	
	//handle settings button
	ActionListener settingsListener=new ActionListener() {
	    @Override
	    public void actionPerformed(ActionEvent ae) {
		// The dialog is centred and beforeVisible is called on it each time before it is shown.
		if(settings!=null){
		    adjustWindowLocation(settings);
		    settings.beforeVisible();
		    settings.setVisible(true);
		}
	    }
	};
        //register above listener
	jsettings_btn.addActionListener(settingsListener);
	
	//keep track of catagory panel updation
	//to maintain UI integrity
	treeModel.addTreeModelListener(new TreeModelListener() {
	    @Override
	    public void treeNodesChanged(TreeModelEvent tme){
		
	    }
	    @Override
	    public void treeNodesInserted(TreeModelEvent tme){
		
	    }
	    @Override
	    public void treeNodesRemoved(TreeModelEvent tme){
		// Any removal clears the selected tree node and disables the edit and remove category
		// controls, because the removed node may have been the selected one.
		selectedNode=null;
		jprops_btn.setEnabled(false);
		jremove_btn.setEnabled(false);
                editCatagoryItem.setEnabled(false);
                removeCatagoryItem.setEnabled(false);
	    }
	    @Override
	    public void treeStructureChanged(TreeModelEvent tme){
		
	    }
	});
	
	//support double click  on catagory panel
	downloadsTree.addMouseListener(new MouseAdapter() {
	    public void mousePressed(MouseEvent me) {
		TreePath tp=downloadsTree.getPathForLocation(me.getX(),me.getY());
		// Double-clicking a category opens its editor, and double-clicking Scheduled opens the
		// scheduler (see treeNodeDoubleClick).
		if(tp!=null&&me.getClickCount()==2){
		    treeNodeDoubleClick(tp);
		}
	    }
	});

	//support catagory panel selections
	downloadsTree.addTreeSelectionListener(new TreeSelectionListener() {
	    @Override
	    public void valueChanged(TreeSelectionEvent tse) {
		// A new selection refilters the table. The edit and remove controls are enabled only for
		// category nodes, whose user object is a TreeNode, and never for the four top-level
		// groups.
		selectedNode=(DefaultMutableTreeNode)downloadsTree.getLastSelectedPathComponent();
                if(selectedNode!=null){
                    filterDownloads();
                    if(selectedNode.getUserObject() instanceof TreeNode){
                        jprops_btn.setEnabled(true);
                        jremove_btn.setEnabled(true);
                        editCatagoryItem.setEnabled(true);
                        removeCatagoryItem.setEnabled(true);
                    }else{
                        jprops_btn.setEnabled(false);
                        jremove_btn.setEnabled(false);
                        editCatagoryItem.setEnabled(false);
                        removeCatagoryItem.setEnabled(false);
                    }
                }
	    }
	});		
	//handle Minimize and close events
	addWindowListener(new WindowAdapter() {
	    // Because the default close operation does nothing, this listener is the only handling of
	    // the window's close button.
	    public void windowClosing(WindowEvent we) {
		checkTraySupport();
	    }
	});
	minimizeTaskbarItem.addActionListener(new ActionListener() {
	    @Override
	    public void actionPerformed(ActionEvent ae) {
	      checkTraySupport();
	    }
	});
	exitItem.addActionListener(new ActionListener() {
	    @Override
	    public void actionPerformed(ActionEvent ae) {
		// State is saved before the window is disposed, because doFinalize reads the window's size
		// and location.
		doFinalize();
		DownloadManager.this.dispose();
		System.exit(0);
	    }
	});
        //handle view menu items/check-boxes states
	downloadToolBarItem.addItemListener(new ItemListener() {
	    @Override
	    public void itemStateChanged(ItemEvent ie) {
		// Each toggle records its new state in properties, so doFinalize saves it and loadJMenuBar
		// restores it at the next start.
		boolean visible=downloadToolBarItem.getState();
		downloadToolBar.setVisible(visible);
                properties.setProperty("downloadToolBar.visible", String.valueOf(visible));
	    }
	});
	catagoryToolBarItem.addItemListener(new ItemListener() {
	    @Override
	    public void itemStateChanged(ItemEvent ie) {
		boolean visible=catagoryToolBarItem.getState();		
		jp_tree_btn_bar.setVisible(visible);
                properties.setProperty("catagoryToolBar.visible", String.valueOf(visible));		
	    }
	});
	catagoryListItem.addItemListener(new ItemListener() {
	    @Override
	    public void itemStateChanged(ItemEvent ie) {
		boolean visible=catagoryListItem.getState();
		treePanel.setVisible(visible);
		if(visible)
		    splitPane1.setDividerLocation(160);//catagory panel divider preferred size
                properties.setProperty("catagoryPane.visible", String.valueOf(visible));		
            }
	});
	statusBarItem.addItemListener(new ItemListener() {
	    @Override
	    public void itemStateChanged(ItemEvent ie) {
		boolean visible=statusBarItem.getState();
		statusPanel.setVisible(visible);
                properties.setProperty("statusBar.visible", String.valueOf(visible));		
	    }
	});
        //check for proper program shutdown
	Runtime.getRuntime().addShutdownHook(new Thread(){
	    @Override
	    public void run(){
		// Covers exits that bypass the menu, tray and close paths. Those paths call doFinalize
		// first, which sets finalized, so the state is not saved twice.
		if(!finalized)
		    doFinalize();
	    }
	});
        
        //handle OS default browser from status link
	ActionListener statusLinkListener=new ActionListener() {
	    @Override
	    public void actionPerformed(ActionEvent ae) {
		try{
                    setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                    // A JButton with no action command reports its text, so this tries to open the
                    // status text as a URL. Text that is not a URL throws and is ignored, and
                    // nothing opens when the desktop is unsupported.
                    URL url=new URL(ae.getActionCommand());
                    URI uri=url.toURI();
                    if(desktopSupported)
                        Desktop.getDesktop().browse(uri);
                }catch(Exception e){
                    return;
                }finally{
                    setCursor(Cursor.getDefaultCursor());
               }
	    }	
	};
	statusLabel.addActionListener(statusLinkListener);
	
	//add search field listener for searching
	jsearch_field.addCaretListener(new CaretListener() {
	    @Override
	    public void caretUpdate(CaretEvent ce) {
                // Any selected row is cleared first, because the rows are about to be replaced and
                // the old index would then point to another download.
                if(jtable.getSelectedRow()!=-1){
		    jtable.removeRowSelectionInterval(jtable.getSelectedRow(),jtable.getSelectedRow());
		    selected_download=null;
		    updateButtons();
		}
		String filter=jsearch_field.getText().toLowerCase();
		ArrayList<Download> newlist=new ArrayList<Download>();
		// Matching is a case-insensitive prefix test on the file name taken from the URL, run
		// against the list alias, which holds the selected category's downloads. Typing "set"
		// keeps setup.exe but not mysetup.exe.
		if(!filter.equals("")){
		    for(Download download:downloads_table.getListAlias()){
			boolean match=false;
			String fileName=Download.getFileName(download.getURL()).toLowerCase();
			if(fileName.startsWith(filter))
			    match=true;
			if(match)
			    newlist.add(download);
		    }
		    // The alias stays unchanged, so each keystroke filters the whole category list again
		    // rather than the previous results.
		    downloads_table.initList(newlist);
		    
		    statusLabel.setText(newlist.size()+" result(s) matched your query");
		    statusLabel.setCursor(Cursor.getDefaultCursor());
		    statusLabel.setEnabled(false);
		}else{
		    // Empty text puts the whole alias list back into the table.
		    downloads_table.initList((ArrayList<Download>)downloads_table.getListAlias());
		    statusLabel.setText("Java Download Manager[v 1.1]");
		    statusLabel.setCursor(Cursor.getDefaultCursor());
		    statusLabel.setEnabled(false);
		}
	    }
	    
	});
    }
    
    /**
     * Deletes all completed downloads from the list,
     * and from the hard disk as well if the user chooses so
     */
    private void deleteCompleted(){
        // Completed downloads are collected from the master list, not only from the rows on
        // screen.
        ArrayList<Download> completed=new ArrayList<Download>();
        for(Download download:allDownloads){
            if(download.getStatus()==Status.COMPLETE){
                completed.add(download);
            }
        }

        if(completed.size()==0){
            JOptionPane.showMessageDialog(this,"There are no completed download(s) to delete.");
            return;
        }

        String message=completed.size()+" completed download(s) found."+NEWLINE
        +"Are you sure want to delete them from downloads list ?";
        String title="Delete Confirm";
        Object[] options = { "Delete only from downloads list",
                           "Delete from hard disk as well",
                            "Do nothing"};
        // The button index is the return code. 0 (YES) deletes from the list only, 1 (NO) also
        // deletes the files, and 2 (CANCEL) is "Do nothing", which is also the default. Closing
        // the dialog returns CLOSED_OPTION.
        int choice = JOptionPane.showOptionDialog(this, message, title,
                      JOptionPane.YES_NO_CANCEL_OPTION,
                      JOptionPane.QUESTION_MESSAGE, null, options, options[2]);
        if(choice==JOptionPane.CANCEL_OPTION||choice==JOptionPane.CLOSED_OPTION)
            return;        
        
        // -1 marks an exception, 0 means no row matched, and a positive value is the number of
        // rows the database deleted.
        int deleted=-1;
        String delete="DELETE FROM DOWNLOADS WHERE STATUS IN(?)";
        try {
            PreparedStatement stmt=MysqlConnection.getConnection().prepareStatement(delete);
            // STATUS holds a serialized object, which loadDownloads deserializes, so the status is
            // bound with setObject.
            stmt.setObject( 1,Status.COMPLETE);
            deleted=stmt.executeUpdate();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(deleted>0){
            //when deletion operation is done successfully
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            // The downloads are removed from both allDownloads and the current table model. The
            // message reports the database count, so 3 deleted rows read "3 completed
            // download(s)".
            allDownloads.removeAll(completed);
            downloads_table.removeRange(completed);
            String message_complete="";
            if(choice==JOptionPane.YES_OPTION){
                message_complete=deleted+" completed download(s) deleted from downloads list";
            }else if(choice==JOptionPane.NO_OPTION){
                // Only plain files are deleted. A location that is missing or is a directory is
                // left alone.
                for(Download download:completed){

                    File file=download.getLocation();
                    if(file.exists()&&file.isFile())
                        file.delete();//delete file from hard disk
                }
                message_complete=deleted+" completed download(s) deleted from downloads list."+NEWLINE+
                                "Deleted from hard disk as well.";
            }
            setCursor(Cursor.getDefaultCursor());
            // If the selected row went with the removal, the action buttons are cleared.
            if(jtable.getSelectedRow()==-1){//to maintain UI integrity check
                selected_download=null;
                updateButtons();
            }
            JOptionPane.showMessageDialog(this,message_complete);
        }else{
            //When deletion operation cannot be performed
            if(deleted==-1)
                JOptionPane.showMessageDialog(this,"Error in deleting downloads!!","ERROR",JOptionPane.ERROR_MESSAGE);        
        }
    }
    
    /**
     * The method used for checking whether tray is supported or not
     */
    private void checkTraySupport(){
	// Without tray support, closing means exiting after a confirmation. With tray support, the
	// window is only hidden.
	if(!isTraySupported){
	    if(JOptionPane.showConfirmDialog(this,"Do You Want To Close Download Manager ?",
		"Quit",JOptionPane.YES_NO_OPTION,JOptionPane.QUESTION_MESSAGE)==JOptionPane.YES_OPTION){
		doFinalize();
		dispose();
		System.exit(0);
	    }
	}else{
	    putIntoSystemTray();
	}	
    }
    /**
     * The method for adding column in Downlods table
     * @param columnName The column identifier
     * @param modelIndex The model index of column to add
     */
    private void addColumn(String columnName,Integer modelIndex){
        // Recreates a column that was hidden from the View menu, for the given model index, with
        // the same renderers and editors the first columns use.
        TableColumn tc=new TableColumn(modelIndex);
	if(columnName.equals("Status"))//add renderer
	    tc.setCellRenderer(new StatusRenderer());
        if(columnName.equals("URL File Name"))//add renderer
	    tc.setCellRenderer(new FileNameRenderer());
        // The combo box lists every category name, including those not shown in the tree.
        // addCatagory and editCatagory later keep the editor in step through appendNewCategory and
        // removeCategory.
        if(columnName.equals("Catagory")){//add editor
	    JComboBox cb=new JComboBox();
	    for(TreeNode node:catagories)//update combobox list
		cb.addItem(node.getName());
	    tc.setCellEditor(new TableCatagoryCellEditor(cb,catagories));
        }
	if(columnName.equals("Description")){
	    //add editor
	    JTextField tf=new JTextField();
	    tc.setCellEditor(new TableDescriptionCellEditor(tf));
	}	
	// The identifier is the column name, which removeColumn and getTableColumn look up, so it must
	// equal the name in the menu item's client property.
	tc.setIdentifier(columnName);
	tc.setHeaderValue(columnName);
	
	TableColumnModel tcm=this.jtable.getColumnModel();
	tcm.addColumn(tc);
	
	// The column is always appended at the end, then moved to its model index, capped at the last
	// position. With 7 columns shown, adding Catagory (index 10) gives 8 columns and the target is
	// capped to 7, so it stays last. Adding Size (index 1) back with 6 shown moves it from
	// position 6 to 1.
	int columnsCount=tcm.getColumnCount();
	int originalModelIndex=tcm.getColumnIndex(columnName);//new column index
	int destinationModelIndex=modelIndex;
	if(destinationModelIndex>=columnsCount-1)
	    destinationModelIndex=columnsCount-1;
	tcm.moveColumn(originalModelIndex,destinationModelIndex);	
    }
    
    /**
     * method for removing table column
     * @param columnName
     */
    private void removeColumn(String columnName){
        TableColumnModel tcm=this.jtable.getColumnModel();
	// getColumnIndex throws IllegalArgumentException for an unknown identifier, so this relies on
	// the check box being in step with the columns actually shown.
	tcm.removeColumn(tcm.getColumn(tcm.getColumnIndex(columnName)));
    }
    
    /**
     * Builds the Tasks, File, Downloads, View and Help menus. It must run after the toolbars, tree
     * panel and status panel exist, because the View check boxes set their visibility straight
     * from the saved properties.
     */
    private void loadJMenuBar(){
	JMenuBar menuBar=new JMenuBar();	
	JMenu tasks=new JMenu("Tasks");
	tasks.setMnemonic(KeyEvent.VK_T);
	addURLItem=new JMenuItem("Add Download From URL");
	addURLItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_U,
                            KeyEvent.CTRL_MASK));
	JMenu catagory=new JMenu("Catagory");
	addCatagoryItem=new JMenuItem("Add New Catagory");
	addCatagoryItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N,
                            KeyEvent.CTRL_MASK));
	editCatagoryItem=new JMenuItem("Edit Selected Catagory");
	editCatagoryItem.setEnabled(false);
	editCatagoryItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_E,
                            KeyEvent.CTRL_MASK));
	removeCatagoryItem=new JMenuItem("Remove Selected Catagory");
	removeCatagoryItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_D,
                            KeyEvent.CTRL_MASK));
	removeCatagoryItem.setEnabled(false);
	catagory.add(addCatagoryItem);
	catagory.add(editCatagoryItem);
	catagory.add(removeCatagoryItem);

	minimizeTaskbarItem=new JMenuItem("Minimize To System Tray");
	minimizeTaskbarItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_T,
                            KeyEvent.CTRL_MASK));
	exitItem=new JMenuItem("Exit");
	exitItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X,
                            KeyEvent.ALT_MASK));
	tasks.add(addURLItem);
	tasks.addSeparator();
	tasks.add(catagory);
	tasks.addSeparator();
	tasks.add(minimizeTaskbarItem);
	tasks.add(exitItem);
	menuBar.add(tasks);

	JMenu file=new JMenu("File");
	popup=new JPopupMenu();
	file.setMnemonic(KeyEvent.VK_F);
        // The File items share accelerators with the table popup items, and updateButtons enables
        // them to match the selected download.
        pauseDownloadItem=new JMenuItem("Pause Download");
	pauseDownloadItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_P,
		KeyEvent.CTRL_MASK));
	pauseDownloadItem.setEnabled(false);
	resumeDownloadItem=new JMenuItem("Resume Download");
	resumeDownloadItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_R,
		KeyEvent.CTRL_MASK));
	resumeDownloadItem.setEnabled(false);
	cancelDownloadItem=new JMenuItem("Cancel Download");
	cancelDownloadItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X,
		KeyEvent.CTRL_MASK));
	cancelDownloadItem.setEnabled(false);
	removeDownloadItem=new JMenuItem("Remove Download");
	removeDownloadItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE,
		KeyEvent.ALT_MASK));
	removeDownloadItem.setEnabled(false);
	file.add(pauseDownloadItem);
	file.add(resumeDownloadItem);
	file.addSeparator();
	file.add(cancelDownloadItem);
	file.addSeparator();
	file.add(removeDownloadItem);
	menuBar.add(file);

	JMenu downloads=new JMenu("Downloads");
	downloads.setMnemonic(KeyEvent.VK_D);
	pauseAllItem=new JMenuItem("Pause Active Downloads");
	pauseAllItem.addActionListener(new ActionListener() {
	    @Override
	    public void actionPerformed(ActionEvent ae) {
		pauseAllActive();
	    }
	});
	resumeAllItem=new JMenuItem("Resume Paused Downloads");
	resumeAllItem.addActionListener(new ActionListener() {
	    @Override
	    public void actionPerformed(ActionEvent ae) {
		resumeAllPaused();
	    }
	});
        deleteCompletedItem=new JMenuItem("Delete All Completed");
	deleteCompletedItem.addActionListener(new ActionListener() {
	    @Override
	    public void actionPerformed(ActionEvent ae) {
		deleteCompleted();
	    }
	});
	schedulerItem=new JMenuItem("Download Scheduler");
	schedulerItem.addActionListener(new ActionListener() {
	    @Override
	    public void actionPerformed(ActionEvent ae) {
		invokeScheduler();
	    }
	});
	downloadStatsItem=new JMenuItem("Download Stats");
	downloadStatsItem.addActionListener(new ActionListener() {
	    @Override
	    public void actionPerformed(ActionEvent ae) {
		invokeDownloadStats();
	    }
	});
	
        settingsItem=new JMenuItem("Settings");
	settingsItem.addActionListener(new ActionListener() {
	    @Override
	    public void actionPerformed(ActionEvent ae) {
		if(settings!=null){
		    adjustWindowLocation(settings);
		    settings.beforeVisible();
		    settings.setVisible(true);
		}
	    }
	});
	downloads.add(pauseAllItem);
	downloads.add(resumeAllItem);
	downloads.addSeparator();
        downloads.add(deleteCompletedItem);
        downloads.addSeparator();
	downloads.add(schedulerItem);
	downloads.addSeparator();
	downloads.add(downloadStatsItem);
	downloads.addSeparator();
	downloads.add(settingsItem);
	menuBar.add(downloads);

	JMenu view=new JMenu("View");
	view.setMnemonic(KeyEvent.VK_V);
	downloadToolBarItem=new JCheckBoxMenuItem("Show Download Toolbar");
	downloadToolBarItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F1,
		KeyEvent.CTRL_MASK));
	// A missing key gives Boolean.valueOf(null), which is false, so without a properties file the
	// download toolbar starts hidden. The same holds for the three check boxes below.
	boolean dtool_state=Boolean.valueOf((String)properties.get("downloadToolBar.visible"));
	downloadToolBarItem.setState(dtool_state);
	downloadToolBar.setVisible(dtool_state);

	catagoryToolBarItem=new JCheckBoxMenuItem("Show Catagory Toolbar");
	catagoryToolBarItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F2,
		KeyEvent.CTRL_MASK));
	boolean ctool_state=Boolean.valueOf((String)properties.get("catagoryToolBar.visible"));
	catagoryToolBarItem.setState(ctool_state);
	jp_tree_btn_bar.setVisible(ctool_state);

	catagoryListItem=new JCheckBoxMenuItem("Show Catagories Pane");
	catagoryListItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F3,
		KeyEvent.CTRL_MASK));
	boolean clist_state=Boolean.valueOf((String)properties.get("catagoryPane.visible"));
	catagoryListItem.setState(clist_state);
	treePanel.setVisible(clist_state);

	statusBarItem=new JCheckBoxMenuItem("Show Status Bar");
	statusBarItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F4,
		KeyEvent.CTRL_MASK));
	boolean sstate=Boolean.valueOf((String)properties.get("statusBar.visible"));
	statusBarItem.setState(sstate);
	statusPanel.setVisible(sstate);

	JMenu table=new JMenu("Downloads table");
	//add an action listener which will be used for all the below items
	ActionListener checkBoxListener=new ActionListener() {
	    @Override
	    public void actionPerformed(ActionEvent ae) {
		JCheckBoxMenuItem clikedItem=(JCheckBoxMenuItem)ae.getSource();
		// Each column check box carries the column name and model index as client properties, so
		// this one listener serves all eleven items.
		String columnName=(String)clikedItem.getClientProperty("name");
		Integer index=(Integer)clikedItem.getClientProperty("modelIndex");
		if(clikedItem.isSelected()){//add column
		    addColumn(columnName,index);
		}else{//remove column
		    removeColumn(columnName);
		}

	    }
	};


	fileNameItem=new JCheckBoxMenuItem("Show File Name");
	// The name must equal the table model's column name, because it becomes the column identifier
	// that removeColumn and getTableColumn use.
	fileNameItem.putClientProperty("name","URL File Name");//set column name here
	fileNameItem.putClientProperty("modelIndex",0);//column model index
	fileNameItem.setSelected(true);
	fileNameItem.addActionListener(checkBoxListener);


	sizeItem=new JCheckBoxMenuItem("Show File Size");
	sizeItem.putClientProperty("name","Size");
	sizeItem.putClientProperty("modelIndex",1);
	sizeItem.setSelected(true);
	sizeItem.addActionListener(checkBoxListener);

	progressItem=new JCheckBoxMenuItem("Show Progress");
	progressItem.putClientProperty("name","Progress");
	progressItem.putClientProperty("modelIndex",2);
	progressItem.setSelected(true);
	progressItem.addActionListener(checkBoxListener);

	speedItem=new JCheckBoxMenuItem("Show Down. Speed");
	speedItem.putClientProperty("name","Down Speed");
	speedItem.putClientProperty("modelIndex",3);
	speedItem.setSelected(true);
	speedItem.addActionListener(checkBoxListener);

	downloadedItem=new JCheckBoxMenuItem("Show Bytes Downloaded");
	downloadedItem.putClientProperty("name","Downloaded");
	downloadedItem.putClientProperty("modelIndex",4);
	downloadedItem.setSelected(true);
	downloadedItem.addActionListener(checkBoxListener);

	timeItem=new JCheckBoxMenuItem("Show Time Remaining");
	timeItem.putClientProperty("name","Time Remaining");
	timeItem.putClientProperty("modelIndex",5);
	timeItem.setSelected(true);
	timeItem.addActionListener(checkBoxListener);

	statusItem=new JCheckBoxMenuItem("Show Downloading Status");
	statusItem.putClientProperty("name","Status");
	statusItem.putClientProperty("modelIndex",6);
	statusItem.setSelected(true);
	statusItem.addActionListener(checkBoxListener);

	// The date, description and category check boxes start unchecked.
	addedOnItem=new JCheckBoxMenuItem("Show Date Added");
	addedOnItem.putClientProperty("name","Date Added");
	addedOnItem.putClientProperty("modelIndex",7);
	addedOnItem.addActionListener(checkBoxListener);

	completedOnItem=new JCheckBoxMenuItem("Show Date Completed");
	completedOnItem.putClientProperty("name","Date Completed");
	completedOnItem.putClientProperty("modelIndex",8);
	completedOnItem.addActionListener(checkBoxListener);

	descriptionItem=new JCheckBoxMenuItem("Show Description");
	descriptionItem.putClientProperty("name","Description");
	descriptionItem.putClientProperty("modelIndex",9);
	descriptionItem.addActionListener(checkBoxListener);

	catagoryItem=new JCheckBoxMenuItem("Show Download Catagory");
	catagoryItem.putClientProperty("name","Catagory");
	catagoryItem.putClientProperty("modelIndex",10);
	catagoryItem.addActionListener(checkBoxListener);

	table.add(fileNameItem);
	table.add(sizeItem);
	table.add(progressItem);
	table.add(speedItem);
	table.add(downloadedItem);
	table.add(timeItem);
	table.add(statusItem);
	table.add(addedOnItem);
	table.add(completedOnItem);
	table.add(descriptionItem);
	table.add(catagoryItem);

	JMenu laf=new JMenu("Look & Feel");
	JRadioButtonMenuItem jlaf;
	ButtonGroup group = new ButtonGroup();
	// Each installed look and feel gets a radio item. The system one starts selected, matching
	// what initComponents applied.
	UIManager.LookAndFeelInfo[] lf_infos = UIManager.getInstalledLookAndFeels();
	for(UIManager.LookAndFeelInfo info:lf_infos){
	    String lf_name = info.getName();
	    String lf_class_name = info.getClassName();
	    jlaf = new JRadioButtonMenuItem(lf_name);
	    jlaf.setName(lf_name);
	    if(lf_class_name.equals(UIManager.getSystemLookAndFeelClassName()))
		jlaf.setSelected(true);
	    jlaf.addActionListener(new LookAndFeelListener(this));
	    laf.add(jlaf);
	    group.add(jlaf);
	    // The display name serves both as the item's component name and as the client-property key
	    // that maps to the class name, for the LookAndFeelListener to read.
	    jlaf.putClientProperty(lf_name,lf_class_name);
	}

	// The remaining items refer to look-and-feel classes of an external skin library by class-name
	// string only.
	jlaf = new JRadioButtonMenuItem("Business");
	jlaf.setName("Business");
	jlaf.addActionListener(new LookAndFeelListener(this));
	laf.add(jlaf);
	group.add(jlaf);
	jlaf.putClientProperty("Business","org.jvnet.substance.skin.SubstanceBusinessLookAndFeel");

	jlaf = new JRadioButtonMenuItem("Mist Aqua");
	jlaf.setName("Mist Aqua");
	jlaf.addActionListener(new LookAndFeelListener(this));
	laf.add(jlaf);
	group.add(jlaf);
	jlaf.putClientProperty("Mist Aqua","org.jvnet.substance.skin.SubstanceMistAquaLookAndFeel");

	jlaf = new JRadioButtonMenuItem("Office 2007");
	jlaf.setName("Office 2007");
	jlaf.addActionListener(new LookAndFeelListener(this));
	laf.add(jlaf);
	group.add(jlaf);
	jlaf.putClientProperty("Office 2007","org.jvnet.substance.skin.SubstanceOfficeBlue2007LookAndFeel");

	jlaf = new JRadioButtonMenuItem("Creme Coffe");
	jlaf.setName("Creme Coffe");
	jlaf.addActionListener(new LookAndFeelListener(this));
	laf.add(jlaf);
	group.add(jlaf);
	jlaf.putClientProperty("Creme Coffe","org.jvnet.substance.skin.SubstanceCremeCoffeeLookAndFeel");

	jlaf = new JRadioButtonMenuItem("Autumn");
	jlaf.setName("Autumn");
	jlaf.addActionListener(new LookAndFeelListener(this));
	laf.add(jlaf);
	group.add(jlaf);
	jlaf.putClientProperty("Autumn","org.jvnet.substance.skin.SubstanceAutumnLookAndFeel");

	jlaf = new JRadioButtonMenuItem("Cream");
	jlaf.setName("Cream");
	jlaf.addActionListener(new LookAndFeelListener(this));
	laf.add(jlaf);
	group.add(jlaf);
	jlaf.putClientProperty("Cream","org.jvnet.substance.skin.SubstanceCremeLookAndFeel");

	jlaf = new JRadioButtonMenuItem("Nebula");
	jlaf.setName("Nebula");
	jlaf.addActionListener(new LookAndFeelListener(this));
	laf.add(jlaf);
	group.add(jlaf);
	jlaf.putClientProperty("Nebula","org.jvnet.substance.skin.SubstanceNebulaLookAndFeel");

	jlaf = new JRadioButtonMenuItem("Moderate");
	jlaf.setName("Moderate");
	jlaf.addActionListener(new LookAndFeelListener(this));
	laf.add(jlaf);
	group.add(jlaf);
	jlaf.putClientProperty("Moderate","org.jvnet.substance.skin.SubstanceModerateLookAndFeel");

	jlaf = new JRadioButtonMenuItem("Sahara");
	jlaf.setName("Sahara");
	jlaf.addActionListener(new LookAndFeelListener(this));
	laf.add(jlaf);
	group.add(jlaf);
	jlaf.putClientProperty("Sahara","org.jvnet.substance.skin.SubstanceSaharaLookAndFeel");

	view.add(downloadToolBarItem);
	view.add(catagoryToolBarItem);
	view.add(catagoryListItem);
	view.add(statusBarItem);
	view.add(table);
	view.add(laf);
	menuBar.add(view);

	JMenu help=new JMenu("Help");
	JMenuItem about=new JMenuItem("About");
	about.addActionListener(new ActionListener() {
	    @Override
	    public void actionPerformed(ActionEvent ae) {
		showAbout();
	    }
	});
	help.add(about);
	help.addSeparator();
	JMenuItem homePage=new JMenuItem("JDM Home Page");
	homePage.addActionListener(new ActionListener() {
	    @Override
	    public void actionPerformed(ActionEvent ae) {		
                try{
                    setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                    // With no desktop support the click does nothing, and any failure is
                    // swallowed.
                    URI uri=new URL("http://jdm.example/home").toURI();
                    if(desktopSupported)
                        Desktop.getDesktop().browse(uri);
                }catch(Exception e){
                    return;
                }finally{
                    setCursor(Cursor.getDefaultCursor());
                }
	    }
	});
	JMenuItem contact=new JMenuItem("Contact Us");
	contact.addActionListener(new ActionListener() {
	    @Override
	    public void actionPerformed(ActionEvent ae) {
		try{
                    setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                    URI uri=new URL("mailto:?to=support@jdm.example").toURI();
                    if(desktopSupported)
                        Desktop.getDesktop().mail(uri);
                }catch(Exception e){
                    return;
                }finally{
                    setCursor(Cursor.getDefaultCursor());
                }
	    }
	});
	help.add(homePage);
	help.add(contact);
	help.addSeparator();
	JMenuItem suggest=new JMenuItem("Suggest to a friend");
	suggest.addActionListener(new ActionListener() {
	    @Override
	    public void actionPerformed(ActionEvent ae) {
                try{
                    setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                    // Spaces are replaced with %20 first, because URL.toURI rejects a raw space.
                    URI uri=new URL("mailto:?subject="+
                            "Java download manager. A cool download manager in Java!!".replace(" ", "%20")+
                            "&body="+   "download it from http://jdm.example/home".replace(" ", "%20")).toURI();
                    if(desktopSupported)
                        Desktop.getDesktop().mail(uri);
                }catch(Exception e){
                    e.printStackTrace();
                    return;
                }finally{
                    setCursor(Cursor.getDefaultCursor());
                }
	    }
	});
	help.add(suggest);
	help.setMnemonic(KeyEvent.VK_H);
	menuBar.add(help);
	setJMenuBar(menuBar);	 
    }
    
    /**
     * Pause all active downloads
     */
    public void pauseAllActive(){
	// Only downloads touched this session that are currently downloading or connecting get paused.
	for(Download active:allDownloads){
	    if(active.wasCurrentlyAccessed()){
		if(active.getStatus()==Status.DOWNLOADING||active.getStatus()==Status.CONNECTING){
		    active.pause();
		}
	    }
	}
    }
    
    /**
     * resume all paused downloads
     */
    public void resumeAllPaused(){
        // Every paused download in the master list is resumed, whether or not the table currently
        // shows it.
        for(Download paused:allDownloads){
            if(paused.getStatus()==Status.PAUSED){
                paused.resume();
            }
        }
    }
 
    /**
     * Saves the downloads state and the window properties before shutdown
     */
    public void doFinalize(){
	// Stops the download threads, writes each touched download's state to DOWNLOADS over one
	// connection, closes that connection, and saves window geometry and panel flags. It can be
	// reached from Exit, the tray, the close confirmation or the shutdown hook.
	System.out.println("Finalizing");
        // Ten columns plus the ID key. The parameter indexes set below must follow this order.
        String update="update DOWNLOADS SET SIZE=?,DOWNLOADED=?,DATE_COMPLETED=?,STATUS=?,DESCRIPTION=?,RESPONSE=?," +
                      "CONTENT_TYPE=?,FILE_LOCATION=?,URL=?,CATAGORY_ID=? WHERE ID=?";
	//store all your properties here
	Connection con=MysqlConnection.getConnection();

	for(Download download:allDownloads){
	    // Worker threads are interrupted, and given time to leave their loop once the status is
	    // set below, so they stop changing the values being saved.
	    Thread thread=download.getThreadReference();
	    if(thread!=null&&thread.isAlive())
		thread.interrupt();//cancel any pending threads
	    //if download was never accessed then
	    //we need not update the record
	    if(download.wasCurrentlyAccessed()){
	
                // Transitional statuses are stored as their end state. DOWNLOADING, CONNECTING and
                // PAUSE_QUIESCING become PAUSED, and CANCEL_QUIESCING becomes CANCELLED, so the
                // next start never loads a download mid-transition.
                if(download.getStatus()==Status.DOWNLOADING||
		    download.getStatus()==Status.CONNECTING||download.getStatus()==Status.PAUSE_QUIESCING){
		    download.setStatus(Status.PAUSED);
                }else if(download.getStatus()==Status.CANCEL_QUIESCING){
                        download.setStatus(Status.CANCELLED);
                }
		//the thread writes the buffer it is reading, then sees the status and stops
		try{
		    // Each thread gets at most 3 seconds, so four threads that never stop delay exit by up
		    // to 12 seconds.
		    if(thread!=null)
			thread.join(3000);
		}catch(InterruptedException ie){
		    ie.printStackTrace();
		}
		int res=0;
		try{
		    PreparedStatement stmt=con.prepareStatement(update);
		    stmt.setInt(1,download.size());
		    stmt.setInt(2,download.getDownloaded());
		    Date completed=download.getDateCompleted();
		    // A download with no completion date gets SQL NULL.
		    stmt.setTimestamp(3,completed!=null?new java.sql.Timestamp(completed.getTime()):null);
		    stmt.setObject(4,download.getStatus());
		    stmt.setString(5,download.getDescription());
		    stmt.setString(6,download.getStatus()==Status.ERROR?download.getResponse():null);//error message only if download failed
		    stmt.setString(7,download.getContentType());
                    stmt.setString(8,download.getLocation().getPath());
                    stmt.setString(9,download.getURL().toString());
                    stmt.setInt(10,download.getCatagory().getId());
		    stmt.setInt(11,download.getId());
		    res=stmt.executeUpdate();
		}catch(SQLException ex){
		    ex.printStackTrace();
		}
		//a return value of zero indicates
		//that the record could not be updated
		//so we just ignore that
		if(res==0){
		    res=0;
		}
	    }
	}
        // The connection is closed only after the loop, so every update above uses the same
        // connection.
        try{
	    if(con!=null)
		con.close();
	}catch(Exception e){
	    e.printStackTrace();
	}

	FileOutputStream writer=null;
	try{
	    Dimension dim=getSize();
	    Point p=getLocation();
	    // Values are saved as double strings such as "1024.0", which initComponents parses back
	    // with Double.valueOf.
	    properties.setProperty("window.width",String.valueOf(dim.getWidth()));
	    properties.setProperty("window.height",String.valueOf(dim.getHeight()));
	    properties.setProperty("window.xLocation",String.valueOf(p.getX()));
	    properties.setProperty("window.yLocation",String.valueOf(p.getY()));	    
	    writer=new FileOutputStream("properties/window.properties");
	    properties.store(writer,"This File store window state properties");
	
	}catch(IOException ioe){
	    ioe.printStackTrace();
	}finally{
	    try{
		if(writer!=null)
		    writer.close();
	    }catch(Exception e){
		e.printStackTrace();
	    }
	}
        // Set last, so that if anything above throws first, the shutdown hook runs the work again.
        finalized=true;
    }
    
    /**
     * shows the about dialog, from Help > About and from the tray's Help
     */
    private void showAbout(){
	// Shows the About dialog centred on the frame.
	AboutDialog dialog=new AboutDialog(this,true);
	adjustWindowLocation(dialog);
	dialog.setVisible(true);
    }
    
    /**
     * shows property dialog for the selected download
     */
    private void showProperties(){
	// Shows the dialog loaded with selected_download. Callers (a double-click or the popup) set
	// that field first.
	PropertyDialog pd=new PropertyDialog(this,true);
	pd.loadWith(selected_download);
	adjustWindowLocation(pd);
	pd.setTitle("File Properties");
	pd.setVisible(true);
    }
    
    /**
     * The method for putting this software into system tray
     */
    private void putIntoSystemTray(){
	
	// The first hide adds the icon and registers the tray listeners. Later hides only hide the
	// window, so the listeners are never added twice.
	if(!iconAddedInTray){	
	    try {			
		TRAY_ICON.setPopupMenu(popup_tray);
		TRAY_ICON.setImageAutoSize(true);
		SYSTEM_TRAY.add(TRAY_ICON);	
		iconAddedInTray=true;
		
		// Exiting from the tray also removes the icon before the process stops.
		exit_tray.addActionListener(new ActionListener() {
		    @Override
		    public void actionPerformed(ActionEvent ae) {
			doFinalize();
			SYSTEM_TRAY.remove(TRAY_ICON);
			dispose();
			System.exit(0);
		    }		

		});
		// Hide/Show toggles the window's visibility.
		show_tray.addActionListener(new ActionListener() {
		    @Override
		    public void actionPerformed(ActionEvent ae) {
			if(!isVisible()){
			    setVisible(true);
			    toFront();
			}else{
			    setVisible(false);
			}
		    }
		});
		
		// The tray icon's action event, usually a double-click, always brings the window back to
		// the front.
		TRAY_ICON.addActionListener(new ActionListener() {
		    @Override
		    public void actionPerformed(ActionEvent ae) {
			setVisible(true);
			toFront();			
		    }
		});
		
		// The tooltip is recomputed on each mouse move over the icon. It counts downloads touched
		// this session that are downloading.
		TRAY_ICON.addMouseMotionListener(new MouseMotionListener() {
		    @Override
		    public void mouseMoved(MouseEvent me) {
			int activity_count=0;
			for(Download download:allDownloads){
			    if(download.wasCurrentlyAccessed()&&download.getStatus()==Status.DOWNLOADING)
				activity_count++;
			}
			TRAY_ICON.setToolTip("Java Download Manager"+NEWLINE+
				activity_count+" Active Download(s)");
		    }

		    @Override
		    public void mouseDragged(MouseEvent me) {
			//do nothing here
		    }
		});		

		//display a info message and go into system tray
		TRAY_ICON.displayMessage("Java Download Manager Running",
			"Double click icon to show again",
			TrayIcon.MessageType.INFO);		

		// If adding the icon throws AWTException, this line is skipped, the flag stays false, the
		// window stays visible, and the next close tries again.
		setVisible(false);

	    } catch (AWTException e) {
		
	    }
	}else{
	    setVisible(false);
	}	
    }
    
    /**
     * The method for deleting corrupted
     * downloads from table
     */
    private void deleteCorrupted(){
	// Rows with a null STATUS would make loadDownloads fail when it reads the status blob, so they
	// are deleted beforehand through an updatable result set.
	String query="SELECT * FROM DOWNLOADS WHERE STATUS IS NULL";
	int deleted=0;
	try {
	    ResultSet rs=MysqlConnection.getConnection().prepareStatement(query,
                                ResultSet.TYPE_FORWARD_ONLY,
				ResultSet.CONCUR_UPDATABLE).executeQuery();
	    while(rs.next()){
		//delete this record
		rs.deleteRow();
		deleted++;
	    }
	    if(deleted>=1){
	    
	    JOptionPane.showMessageDialog(this,"Your previous session did not shut down properly."+
	    NEWLINE+deleted+" Corrupted downloads have been removed",
	    "ERROR",JOptionPane.ERROR_MESSAGE);
	    }
	    
	} catch (SQLException ex) {
	    ex.printStackTrace();
	}
    }
    /**
     * This method loads the downloads from the database
     * during initial startup of this application
     */
    private void loadDownloads(){
	// Must run before the query, because one bad row would end the whole load loop through its
	// outer catch.
	deleteCorrupted();
	
        // Each download row is joined to its category row, newest first, so the table starts with
        // the most recent downloads at the top.
        String query="select * from DOWNLOADS d,CATAGORIES c WHERE d.CATAGORY_ID=c.CAT_ID ORDER BY DATE_ADDED DESC";
	try {            
	    ResultSet rs=MysqlConnection.getConnection().prepareStatement(query).executeQuery();
	    while(rs.next()){
		int id=rs.getInt("ID");
                

		// STATUS holds a serialized Status object, read back with Java object deserialization.
		Blob status_blob=rs.getBlob("STATUS");
		InputStream status_stream=status_blob.getBinaryStream();
		ObjectInputStream in_stream=new ObjectInputStream(status_stream);
		Object status_obj=in_stream.readObject();
		in_stream.close();
		Status status=(Status)status_obj;

                String remote_file_name=rs.getString("URL");
                String user=rs.getString("USER");
                String pass=rs.getString("PASS");
		int size=rs.getInt("SIZE");
		int downloaded=rs.getInt("DOWNLOADED");
		Date date_added=new Date(rs.getTimestamp("DATE_ADDED").getTime());
		Date date_completed=null;
                // DATE_COMPLETED is null for downloads that never finished.
                Timestamp ts=rs.getTimestamp("DATE_COMPLETED");
                if(ts!=null)
                    date_completed=new Date(ts.getTime());
		File location=new File(rs.getString("FILE_LOCATION"));
		String description=rs.getString("DESCRIPTION");
		String response=rs.getString("RESPONSE");
		String content_type=rs.getString("CONTENT_TYPE");

                int cat_id=rs.getInt("CAT_ID");
                String cat_name=rs.getString("CATAGORY");
                String extensions=rs.getString("EXTENSIONS");
                String img=rs.getString("IMAGE");
                String loc=rs.getString("LOCATION");
                boolean is_edit=rs.getBoolean("IS_EDITABLE");
                boolean is_scheduled=rs.getBoolean("SCHEDULED");
                // Each download gets its own TreeNode built from the joined row rather than the
                // instance in catagories, which is why the code compares categories by getId.
                TreeNode catagory=new TreeNode(cat_name,extensions,new ImageIcon(img),loc,cat_id);
                catagory.setEditable(is_edit);
		Download download=new Download();
                URL url=new URL(remote_file_name);
		download.setId(id);
		download.setURL(url);
                download.setUser(user);
                download.setPass(pass);
		download.setSize(size);
		download.setStatus(status);
		download.setDownloaded(downloaded);
		download.setPreviousDownloaded(downloaded);
		download.setDateAdded(date_added);
                download.setDateCompleted(date_completed);
		download.setDescription(description);
		download.setResponse(response);
		download.setContentType(content_type);
                download.setScheduledEnabled(is_scheduled);
		
		// Scheduled downloads take their retry limit from the scheduler and the others from the
		// settings dialog, so both statics must exist and be loaded before loadDownloads runs;
		// the constructor creates and loads them before initComponents.
		if(is_scheduled)
		    download.setMaxRetriesOnFailure(getScheduler().getNoOfRetries());
		else
		    download.setMaxRetriesOnFailure(settings.getMaxRetries());
		
		// A missing file with nothing downloaded means the download has not started. With at least
		// one byte downloaded it is marked NOT_FOUND, which enables Redownload in updateButtons.
		if(location.exists()){
		    download.setLocalName(location.getName());
		}else{
		    //maybe because it was not completed before
		    download.setLocalName("");
		    if(downloaded>=1){//only if we have done downloading
			download.setStatus(Status.NOT_FOUND);
		    }
		}
		download.setLocation(location);
		download.setCatagory(catagory);
		// The table model observes every download so its rows follow their progress.
		// filterDownloads moves these observers whenever the model is replaced.
		download.addObserver(downloads_table);
		allDownloads.add(download);
	    }
	    rs.getStatement().close();
	    
	    // The table and its alias both receive allDownloads itself, so until the first category
	    // change the search field filters the master list.
	    downloads_table.initList(allDownloads);
	    downloads_table.setListAlias(allDownloads);	    
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    
    /**
     * To filter downloads based on catagory
     */    
    private void filterDownloads(){
        // Clearing the text fires the search caret listener, which runs against the old model
        // before it is replaced below.
        jsearch_field.setText("");//clear old filter text
	//first deselect current selected row
	if(jtable.getSelectedRow()!=-1){
	    jtable.removeRowSelectionInterval(jtable.getSelectedRow(),jtable.getSelectedRow());
	    selected_download=null;
	    updateButtons();
	}
	// Picks the subset for the selected tree node. A category node gives its parent group filtered
	// by category id, a group node gives that group, and anything else gives every download. For
	// example, Video under Complete gives the completed downloads whose category id equals
	// Video's.
	ArrayList<Download> new_download_list=new ArrayList<Download>();
	Object obj=selectedNode.getUserObject();
	if(obj instanceof TreeNode){
	    TreeNode catagory=(TreeNode)obj;
	    Object parent=((DefaultMutableTreeNode)selectedNode.getParent()).getUserObject();
	    updateFilteredList((MainCatagory)parent,new_download_list);
	    //we now check catagory within above list
	    //whether this catagory node is present or not
	    for(Iterator<Download> iter=new_download_list.iterator();iter.hasNext();){
		Download download=iter.next();
		if(download.getCatagory().getId()!=catagory.getId()){
		    iter.remove();//remove if catagory does not match
		}
	    }	   
	}else if(obj instanceof MainCatagory){
	    updateFilteredList((MainCatagory)obj,new_download_list);
	}else{
	    new_download_list.addAll(allDownloads);
	}
	//the old model stops observing before a new model is created to add filtered downloads
	for(Download download:allDownloads)
	    download.deleteObserver(downloads_table);
	// A fresh model is used instead of refilling the old one. Observers were detached from every
	// download first, so no download keeps notifying a model that is no longer shown.
	downloads_table=new DownloadsTable();
	jtable.setModel(downloads_table);
	//now redirect observer
	for(Download download:new_download_list)
	    download.addObserver(downloads_table);
	downloads_table.initList(new_download_list);
	downloads_table.setListAlias(new_download_list);
        // The label shows the node name and the count, such as "Complete[5 downloads]".
        RootCatagory root=(RootCatagory)selectedNode.getUserObject();
        statusLabel.setText(root.getName()+"["+new_download_list.size()+" downloads]");
        statusLabel.setCursor(Cursor.getDefaultCursor());
        statusLabel.setEnabled(false);
    }
    
    /**
     * Private helper method for keeping track of proper downloads filter
     * @param parentItem The MainCatagory instance used for filtering
     * @param filteredList The ArrayList<Download> used as filtering medium
     */
    private void updateFilteredList(MainCatagory parentItem,ArrayList<Download> filteredList){
	// A download can be in the scheduled list and also in the completed or uncompleted list.
	// Anything not COMPLETE, including errors and cancelled downloads, counts as Incomplete.
	ArrayList<Download> completed=new ArrayList<Download>(),
                            uncompleted=new ArrayList<Download>(),
                        scheduled=new ArrayList<Download>();
	for(Download download:allDownloads){
            if(download.isScheduledEnabled()){
                scheduled.add(download);
            }
	    if(download.getStatus()==Status.COMPLETE){
		completed.add(download);
	    }else{
		uncompleted.add(download);
	    }
	}
	if(parentItem.getName().equals(COMPLETED)){
	    filteredList.addAll(completed);
	}else if(parentItem.getName().equals(UNCOMPLETED)){
	    filteredList.addAll(uncompleted);
	}else if(parentItem.getName().equals(SCHEDULED)){
            filteredList.addAll(scheduled);
        }else{
	    // Any other name, in practice All Downloads, gives the whole master list.
	    filteredList.addAll(allDownloads);
	}

    }
    
   /**
    * 
    * @param path The TreePath related to node
    */
    private void treeNodeDoubleClick(TreePath path){
	// Double-clicking also updates selectedNode, which editCatagory reads.
	selectedNode=(DefaultMutableTreeNode)path.getLastPathComponent();	
	Object result=selectedNode.getUserObject();
	if(result instanceof TreeNode){
	    editCatagory();
	}else if(result instanceof MainCatagory){
            if(((MainCatagory)result).getName().equals(SCHEDULED))
                invokeScheduler();
        }
    }
    
    public void adjustWindowLocation(JDialog dialog){
	    
	    // Centres the dialog on the frame: a frame at (100,50) sized 800×600 and a 400×300 dialog
	    // give (300,200). The dialog must already have its size, or its corner lands at the
	    // frame's centre.
	    dialog.setLocation((int)(getLocation().getX()+(getSize().getWidth()-dialog.getSize().getWidth())/2),
				      (int)(getLocation().getY()+(getSize().getHeight()-dialog.getSize().getHeight())/2));
    }
    
    /**
     * Finds a column of the downloads table by its identifier
     * @param columnName the column identifier
     * @return the column, or null if it is not shown
     */
    public TableColumn getTableColumn(String columnName){
	TableColumn tc=null;
	Enumeration<TableColumn> columns=jtable.getColumnModel().getColumns();
	while(columns.hasMoreElements()){
	    TableColumn column=columns.nextElement();
	    // Columns that JTable created from the model have no explicit identifier, and
	    // getIdentifier then returns the header value, so the name comparison works for them too.
	    if(column.getIdentifier().equals(columnName)){
		tc=column;
		break;
	    }
	}
	return tc;
    }
    
    /**
     * @description: The method used for adding new catagory
     * @return : The TreeNode to which reference if added
     */
    public TreeNode addCatagory(){
	
	TreeNode node=null;

	CatagoryEditor catEditor=new CatagoryEditor(this,true);
	// edit(null) opens an empty editor. A null result from getCatagory leaves everything
	// unchanged.
	catEditor.edit(null);
	catEditor.setTitle("Add New Catagory");
	adjustWindowLocation(catEditor);
	catEditor.setVisible(true);

	node=catEditor.getCatagory();
	if(node!=null){
	    // The new node is appended to every group except Scheduled, at the same index in each,
	    // which removeCatagory depends on.
	    Enumeration temp_enum=((DefaultMutableTreeNode)treeModel.getRoot()).children();
	    while(temp_enum.hasMoreElements()){			
		DefaultMutableTreeNode temp_node=(DefaultMutableTreeNode)temp_enum.nextElement();
		if(!((MainCatagory)temp_node.getUserObject()).getName().equals(SCHEDULED))
		    treeModel.insertNodeInto(new DefaultMutableTreeNode(node),temp_node, temp_node.getChildCount());
	    }
            catagories.add(node);
	    //Here we update the table COlumn cell editor
	    TableColumn tc=getTableColumn("Catagory");
	    // A hidden Catagory column needs no update, because addColumn builds its combo box from
	    // catagories when the column is shown again.
	    if(tc!=null){
		TableCatagoryCellEditor edit=(TableCatagoryCellEditor)tc.getCellEditor();
		edit.appendNewCategory(node);
	    }
	}
	return node;
    }
    
    /**
     * method for editing catagory
     */    
    private void editCatagory(){
	
	// The TreeNode is edited in place, so after the repaint the change shows in all three groups.
	Object userObject=selectedNode.getUserObject();
	if(userObject instanceof TreeNode){
	    String oldName=((TreeNode)userObject).getName();
	    CatagoryEditor catEditor=new CatagoryEditor(this,true);
	    catEditor.edit((TreeNode)userObject);
	    catEditor.setTitle("Edit Catagory");
	    adjustWindowLocation(catEditor);
	    catEditor.setVisible(true);
	    downloadsTree.repaint();
	    //Here we update the table COlumn cell editor
	    TableColumn tc=getTableColumn("Catagory");
	    if(tc!=null&&catEditor.getCatagory()!=null){
		TableCatagoryCellEditor edit=(TableCatagoryCellEditor)tc.getCellEditor();
		// The old name is removed before the edited category is appended, because the edit may
		// have renamed it.
		edit.removeCategory(oldName);
		edit.appendNewCategory(catEditor.getCatagory());
	    }
	}
    }
    
    /**
     * method for removing catagory
     */
    private void removeCatagory(){
	
	// Only reachable while a category node is selected, because the remove controls are enabled
	// only then, so the cast below holds.
	DefaultMutableTreeNode node=selectedNode;
	TreeNode catagoryNode=(TreeNode)node.getUserObject();
	String str="Do you want to delete '"+catagoryNode.getName()+"' catagory permanently ?"+
				NEWLINE+"This will also delete any downloads in above catagory";
	int res=JOptionPane.showConfirmDialog(this,str,
		"Delete", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
	if(res==JOptionPane.YES_OPTION){
	    String delete="delete from CATAGORIES where CAT_ID=?";
	    PreparedStatement delete_stmt;
	    int i=0;
	    try {
		delete_stmt=MysqlConnection.getConnection().prepareStatement(delete);
		delete_stmt.setInt(1,catagoryNode.getId());
		//a catagory changed in the table is saved only at exit, so each download's
		//catagory is stored first and the delete cascades to those the list shows in it
		PreparedStatement move_stmt=MysqlConnection.getConnection().prepareStatement(
			"update DOWNLOADS set CATAGORY_ID=? where ID=?");
		for(Download download:allDownloads){
		    move_stmt.setInt(1,download.getCatagory().getId());
		    move_stmt.setInt(2,download.getId());
		    move_stmt.executeUpdate();
		}
		// A count of exactly one means the category row was removed. Any other count reports
		// failure and leaves the tree and the lists unchanged.
		i=delete_stmt.executeUpdate();
		if(i==1){
		    //first get the index of selected node
		    //so that we can get equivalent nodes with this indices
		    int index=node.getParent().getIndex(node);
		    //get all the Main Catagories
		    Enumeration temp_enum=((DefaultMutableTreeNode)treeModel.getRoot()).children();
		    // The category's index under its parent is the same in each non-Scheduled group, so
		    // that index finds the matching node in all three. Each removal fires
		    // treeNodesRemoved, which clears selectedNode.
		    while(temp_enum.hasMoreElements()){
			DefaultMutableTreeNode temp_node=(DefaultMutableTreeNode)temp_enum.nextElement();
			if(((MainCatagory)temp_node.getUserObject()).getName().equals(SCHEDULED))
			    continue;
			else{
			    //for other main catagory we can use the node index
			    //and delete correct catagory node from tree			    
			    DefaultMutableTreeNode catagory_node=(DefaultMutableTreeNode)temp_node.getChildAt(index);
			    treeModel.removeNodeFromParent(catagory_node);
			}
		    }
		    //Here we update the table COlumn cell editor
		    TableColumn tc=getTableColumn("Catagory");
		    if(tc!=null){
			TableCatagoryCellEditor edit=(TableCatagoryCellEditor)tc.getCellEditor();
			edit.removeCategory(catagoryNode.getName());
		    }
                    //remove reference from catagories list
		    catagories.remove(catagoryNode);
		    //remove all shown downloads from the list the view was filtered into
		    downloads_table.removeAll(downloads_table.getListAlias());
		    //the table may show only some of them, so every other download
		    //of this catagory leaves the list too
		    for(Iterator<Download> iter=allDownloads.iterator();iter.hasNext();){
			// Downloads are matched by category id, because each holds its own TreeNode copy.
			if(iter.next().getCatagory().getId()==catagoryNode.getId())
			    iter.remove();
		    }
		    //remove it from current downloads list
		    if(selected_download!=null)
			selected_download.deleteObserver(this);
                    //deactivate download buttons
		    selected_download=null;
		    // With selected_download cleared, every download button is disabled.
		    updateButtons();
		}else{
		    JOptionPane.showMessageDialog(this,"Failed To Delete Selected Catagory",
						  "ERROR",JOptionPane.ERROR_MESSAGE);
		}
	    } catch (SQLException ex) {
		    ex.printStackTrace();
	    }
	}
    }    
    
    /**
     * The method used for invoking input dialog
     */
    private void promptInputDialog(){
        // Opens the add-download input dialog, centred on the frame.
        AuthDialog ad=new AuthDialog(this,true);
	adjustWindowLocation(ad);
	ad.setVisible(true);	
    }
    
    /**
     * The method used for invoking input dialog with initial URL
     * @param initialURL focus string
     */
    private void promptInputDialog(String initialURL){
        AuthDialog ad=new AuthDialog(DownloadManager.this,true,initialURL);
	adjustWindowLocation(ad);
	ad.setVisible(true);	
    }
    /**
     * 
     * @param download The String representing a download link
     */
    private void addDownload(String download){
	// Called from drag and drop. Text that fails the URL check gets an error message instead of
	// the download dialog.
	URL url=verifyURL(download);
	if(url!=null){
	    DownloadFileDialog df=new DownloadFileDialog(this,true);
	    df.setTitle("Download File Info");
	    adjustWindowLocation(df);
	    // The dialog receives the URL and the full category list, including categories hidden from
	    // the tree.
	    df.configure(url,null,null,catagories);
	    df.setVisible(true);
	}else{
	    JOptionPane.showMessageDialog(this, "Invalid Download URL!!","Error",JOptionPane.ERROR_MESSAGE);
	}
    }
    
    /**
     * This is the method used for checking URL
     * It checks for a well formed URL
     * @param input the String representing the input may be URL
     * @return URL object if a well-formed URL has been found
     */
    URL verifyURL(String input){    
	// Only http links pass, compared case-insensitively, so an https link returns null.
	if(!input.toLowerCase().startsWith("http://"))
	    return null;
	URL verifiedUrl=null;	
        try {
            verifiedUrl = new URL(input);
        } catch (MalformedURLException e) {
            JOptionPane.showMessageDialog(this, "Malformed URL Exception!!","Error",JOptionPane.ERROR_MESSAGE);
            return null;
        }	
	if(verifiedUrl.getFile().length()<2)
	    return null;
	return verifiedUrl;
    }
    
    /**
     * Method used to update selected row
     */
    private void tableSelectionChanged(){
	// The observer moves from the previous download to the new one, so update() only hears from
	// the selected download.
	if(selected_download!=null)//selected_download before updation
	    selected_download.deleteObserver(this);
	// While clearDownload is removing a row, the resulting selection change is ignored.
	if(!clearing&&jtable.getSelectedRow()>-1){
	    selected_download=downloads_table.getDownload(jtable.getSelectedRow());
	    selected_download.addObserver(this);//new selected download
	    statusLabel.setEnabled(true);
	    statusLabel.setText(selected_download.toString());//status label text update
	    statusLabel.setCursor(new Cursor(Cursor.HAND_CURSOR));
	    updateButtons();
	}
    }
    
    /**
     * The method used for pausing download
     */
    private void pauseDownload(){
	// The controls are disabled at once. updateButtons enables them again when the download
	// reports its new status through update().
	jpause_btn.setEnabled(false);
	pauseDownloadPopupItem.setEnabled(false);
	pauseDownloadItem.setEnabled(false);		
	selected_download.pause();
    }
    
    /**
     * The method used for resuming download
     */
    private void resumeDownload(){
	jresume_btn.setEnabled(false);
	resumeDownloadPopupItem.setEnabled(false);
	resumeDownloadItem.setEnabled(false);
	selected_download.resume();
    }
    
    /**
     * Simple method used for cancelling download
     */
    private void cancelDownload(){
	// Buttons are refreshed immediately from whatever status cancel leaves.
	selected_download.cancel();
	updateButtons();
    }
    
    /**
     * Reconstructs and restarts the selected download
     */

    private void redownload(){
        // The download is rebuilt with construct and then restarted through resume.
        selected_download.construct();//reconstruct
	selected_download.resume();
        updateButtons();
    }
    
    /**
     * delete the download permanently
     * also update the UI-view with necessary
     * modification
     */
    private void clearDownload(){
	// clearing stays true until the end, so removing the row does not make tableSelectionChanged
	// pick another download.
	clearing = true;
	File fileToDelete=selected_download.getLocation();
	// The confirm dialog appears only when it has not been turned off, the file exists as a plain
	// file and some bytes were downloaded. Otherwise only the database record is deleted, without
	// a dialog.
	if((!doNotshowDeleteDialogAgain)&&fileToDelete.exists()&&fileToDelete.isFile()
	    && selected_download.getDownloaded()>0){
	    //show the confirm dialog
	    DownloadDeleteDialog ddd=new DownloadDeleteDialog(this,true);
	    ddd.setDeleteCandidate(selected_download);
	    adjustWindowLocation(ddd);
	    ddd.setTitle("Delete Download");
	    ddd.setVisible(true);
	}else{
	    //no dialog is needed
	    //so safely delete the download
	    if(DownloadDeleteDialog.deleteFromDB(selected_download)==0){
		    // deleteFromDB returning 0 means no record was removed.
		    deleted=false;
		    JOptionPane.showMessageDialog(this, "Failed To Delete Selected Download",
                                                          "ERROR",JOptionPane.ERROR_MESSAGE);
	    }else{//change eligibility
		deleted=true;
	    }
        }	
	
	// On the dialog path this method never sets deleted itself, so the removal below happens only
	// if it was set to true while the dialog was showing.
	if(deleted){
	    allDownloads.remove(selected_download);
	    // The row is removed by the current selected index, which must still point to the download
	    // being deleted.
	    downloads_table.clearDownload(jtable.getSelectedRow());			
	    selected_download=null;
	    updateButtons();
	    deleted=false;
	}
	clearing = false;
    }
    
    /**
     * update all the buttons with proper status
     */
    private void updateButtons(){
	
	// Sets the enabled state of the three matching control sets (toolbar, File menu and popup)
	// from the selected download's status, then sets the move buttons from the row position.
	if(selected_download!=null){
	    Status stobj=selected_download.getStatus();	    
	    switch(stobj){
	      // DOWNLOADING enables pause and cancel, and disables resume, remove and redownload.
	      case DOWNLOADING:
		jpause_btn.setEnabled(true);
		pauseDownloadItem.setEnabled(true);
		pauseDownloadPopupItem.setEnabled(true);
		jresume_btn.setEnabled(false);
		resumeDownloadItem.setEnabled(false);
		resumeDownloadPopupItem.setEnabled(false);
		jcancel_btn.setEnabled(true);
		cancelDownloadItem.setEnabled(true);
		cancelDownloadPopupItem.setEnabled(true);
		jclear_btn.setEnabled(false);
		removeDownloadItem.setEnabled(false);
		removeDownloadPopupItem.setEnabled(false);
		redownloadPopupItem.setEnabled(false);
		break;
	      // PAUSED and BROKEN enable resume and cancel. Only BROKEN also enables Redownload.
	      case PAUSED:
	      case BROKEN:
		//deactivate pause button
		jpause_btn.setEnabled(false);
		pauseDownloadItem.setEnabled(false);
		pauseDownloadPopupItem.setEnabled(false);
		//activate resume button
		jresume_btn.setEnabled(true);
		resumeDownloadItem.setEnabled(true);
		resumeDownloadPopupItem.setEnabled(true);
		//activate cancel button
		jcancel_btn.setEnabled(true);
		cancelDownloadItem.setEnabled(true);
		cancelDownloadPopupItem.setEnabled(true);
		//deactivate remove button
		jclear_btn.setEnabled(false);
		removeDownloadItem.setEnabled(false);
		removeDownloadPopupItem.setEnabled(false);
		if(stobj==Status.BROKEN)
		    redownloadPopupItem.setEnabled(true);
		break;
		// ERROR enables resume and remove, but not cancel.
		case ERROR:
		jpause_btn.setEnabled(false);
		pauseDownloadItem.setEnabled(false);
		pauseDownloadPopupItem.setEnabled(false);
		jresume_btn.setEnabled(true);
		resumeDownloadItem.setEnabled(true);
		resumeDownloadPopupItem.setEnabled(true);
		jcancel_btn.setEnabled(false);
		cancelDownloadItem.setEnabled(false);
		cancelDownloadPopupItem.setEnabled(false);
		jclear_btn.setEnabled(true);
		removeDownloadItem.setEnabled(true);
		removeDownloadPopupItem.setEnabled(true);
		redownloadPopupItem.setEnabled(false);
		break;
		// CONNECTING disables everything until the download settles.
		case CONNECTING:
		//deactivate all buttons here		
		jpause_btn.setEnabled(false);
		pauseDownloadItem.setEnabled(false);
		pauseDownloadPopupItem.setEnabled(false);
		jresume_btn.setEnabled(false);
		resumeDownloadItem.setEnabled(false);
		resumeDownloadPopupItem.setEnabled(false);
		jcancel_btn.setEnabled(false);
		cancelDownloadItem.setEnabled(false);
		cancelDownloadPopupItem.setEnabled(false);
		jclear_btn.setEnabled(false);
		removeDownloadItem.setEnabled(false);
		removeDownloadPopupItem.setEnabled(false);
		redownloadPopupItem.setEnabled(false);
		break;
	    // The two quiescing statuses also disable everything while the worker finishes its pause
	    // or cancel.
	    case PAUSE_QUIESCING:
	    case CANCEL_QUIESCING:
		jpause_btn.setEnabled(false);
                pauseDownloadItem.setEnabled(false);
		pauseDownloadPopupItem.setEnabled(false);
                jresume_btn.setEnabled(false);
                resumeDownloadItem.setEnabled(false);
                resumeDownloadPopupItem.setEnabled(false);
                jcancel_btn.setEnabled(false);
                 cancelDownloadItem.setEnabled(false);
                cancelDownloadPopupItem.setEnabled(false);
                jclear_btn.setEnabled(false);
                removeDownloadItem.setEnabled(false);
                removeDownloadPopupItem.setEnabled(false);
                redownloadPopupItem.setEnabled(false);
		break;
	      // Any other status, such as COMPLETE, CANCELLED or NOT_FOUND, enables only remove, plus
	      // Redownload for CANCELLED and NOT_FOUND.
	      default:
        	jpause_btn.setEnabled(false);
		pauseDownloadItem.setEnabled(false);
		pauseDownloadPopupItem.setEnabled(false);
		jresume_btn.setEnabled(false);
		resumeDownloadItem.setEnabled(false);
		resumeDownloadPopupItem.setEnabled(false);
		jcancel_btn.setEnabled(false);
		cancelDownloadItem.setEnabled(false);
		cancelDownloadPopupItem.setEnabled(false);
		jclear_btn.setEnabled(true);
		removeDownloadItem.setEnabled(true);
		removeDownloadPopupItem.setEnabled(true);
		if(stobj==Status.CANCELLED||stobj==Status.NOT_FOUND)
		    redownloadPopupItem.setEnabled(true);
		break;
	    }
            //Disable up and down arrow buttons
	    //if there are fewer than two rows
            int rows=downloads_table.getRowCount();
            // With 3 rows, row 0 enables only Move down, row 2 only Move up, and row 1 both. A
            // single row enables neither.
            if(rows>1){
                if(jtable.getSelectedRow()==0){
                    jdown_btn.setEnabled(true);
                    jup_btn.setEnabled(false);
                }else if(jtable.getSelectedRow()==rows-1){
                    jdown_btn.setEnabled(false);
                    jup_btn.setEnabled(true);
                }else{
                    jdown_btn.setEnabled(true);
                    jup_btn.setEnabled(true);
                }
            }else{
                jdown_btn.setEnabled(false);
                jup_btn.setEnabled(false);
            }
	}else{//disable all the buttons
	    // With nothing selected, the action controls are switched off.
	    jpause_btn.setEnabled(false);
	    pauseDownloadItem.setEnabled(false);
	    jresume_btn.setEnabled(false);
	    resumeDownloadItem.setEnabled(false);
	    jcancel_btn.setEnabled(false);
	    cancelDownloadItem.setEnabled(false);
	    jclear_btn.setEnabled(false);
	    removeDownloadItem.setEnabled(false);
	    redownloadPopupItem.setEnabled(false);
	    jup_btn.setEnabled(false);
	    jdown_btn.setEnabled(false);
	}
    }
    
    /**
     * 
     * @param contents String representing the contents to 
     * be placed into system clipboard
     */
    private void setClipboardContents( String contents ) {
       StringSelection ss=new StringSelection(contents);
       // This frame is passed as the clipboard owner, so it receives the lostOwnership callback.
       kit.getSystemClipboard().setContents(ss,this);
    }
    
    public JPopupMenu getPopup() {
	return popup;
    }

    /**
     * Returns the current model, which filterDownloads replaces on each category change.
     */
    public DownloadsTable getTable() {
	return downloads_table;
    }

    /**
     * Returns the live master list, not a copy, so changes made by callers affect this frame.
     */
    public List<Download> getAllDownloads() {
	return allDownloads;
    }

    public ArrayList<TreeNode> getCatagories() {
	return catagories;
    }
    
    
    @Override
    public void update(Observable o, final Object arg){

	    // Only the selected download is observed, and this guard ignores any other sender. A
	    // BROKEN status makes the download resume automatically before the buttons are refreshed.
	    if(selected_download!=null&&selected_download.equals(o)){
		if(arg!=null&&arg instanceof  Status){
		    Status st=(Status)arg;
		    if(st==Status.BROKEN){
			//restart download
			selected_download.resume();
		    }
		}
		updateButtons();
	    }
    }

	
    /**
     * Required by ClipboardOwner. Nothing happens when another program takes the clipboard.
     */
    @Override
    public void lostOwnership( Clipboard clipboard, Transferable contents ) {
	
    }
    
    
    public static void main(String[] args) {	
	
	// The frame is built and shown on the Swing event thread.
	SwingUtilities.invokeLater(new Runnable() {		    
	    public void run() {
		new DownloadManager("Java Download Manager").setVisible(true);
	    }
	});
    }

    private void scheduleDownloads() {
	for(Download download:allDownloads){
	    if(download.isScheduledEnabled()){
		Status status=download.getStatus();
		if(status==Status.BROKEN||status==Status.PAUSED||
		   status==Status.SCHEDULED||status==Status.ERROR){
		    // Only scheduled downloads that can still run (BROKEN, PAUSED, SCHEDULED or ERROR) get
		    // start and stop jobs. Completed or cancelled ones are left alone.
		    ScheduledDownloadJob.configure(download);
		    ScheduledDownloadJob.configureStop(download);
		}
	    }
	}
    }
    
    
    /**
     * Statistics are computed over the whole master list, not just the downloads on screen.
     */
    private void invokeDownloadStats(){
	DownloadStatsDialog stats=new DownloadStatsDialog(this,true);
	stats.setTotalDownloads(allDownloads);
	stats.configure();
	adjustWindowLocation(stats);
	stats.setVisible(true);	
    }
}
