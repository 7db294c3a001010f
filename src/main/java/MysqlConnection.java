import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

import javax.swing.JOptionPane;

/**
 * This class will connect to MySql Database And provide
 * a method by which other classes
 * get a Database Connection Object.
 */
public class MysqlConnection {

    private static Connection conn = null;
    private static final Properties props = new Properties();
    private static FileInputStream fin = null;
    private static File file = new File("properties/database.properties");

    static {
        try {
            props.load(fin = new FileInputStream(file));
            //Driver Class Name and Location to be specified in the Properties file
            Class.forName(props.getProperty("DRIVER"));
            // DBLOCATION, USER and PASSWORD come from the properties file.
            conn = DriverManager.getConnection(props.getProperty("DBLOCATION"), props.getProperty("USER"), props.getProperty("PASSWORD"));
            //Database location,User,Password for Connection
        } catch (SQLException ex) {
            String message = ex.getMessage();
            int error = ex.getErrorCode();
            String sqlstate = ex.getSQLState();
            System.out.println(message + "," + error + "," + sqlstate);
            JOptionPane.showMessageDialog(null, "Message: " + message + DownloadManager.NEWLINE + "SQL Error Code: " + error + DownloadManager.NEWLINE + "SQL State: " + sqlstate
                    + DownloadManager.NEWLINE + "See '" + file.getAbsolutePath() + "' to setup your mysql enviornment.", "ERROR(JDM)", JOptionPane.ERROR_MESSAGE);
        } catch (ClassNotFoundException ex) {
            JOptionPane.showMessageDialog(null, props.getProperty("DRIVER") + " Not Found" + DownloadManager.NEWLINE + "See '" + file.getAbsolutePath() + "' to specify correct driver" + " for your database", "Error(JDM)", JOptionPane.ERROR_MESSAGE);
            ex.printStackTrace();
        } catch (IOException ex) {
            JOptionPane.showMessageDialog(null, file.getPath() + " not found", "Error(JDM)", JOptionPane.ERROR_MESSAGE);
            ex.printStackTrace();
        } finally {
            // The stream is closed whether or not loading worked; an error while closing is
            // ignored.
            try {
                if (fin != null) {
                    fin.close();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * return a Connection object to establish a one to one  communication between
     * our JDM and DBMS
     */
    public static Connection getConnection() {
        // All callers share this one connection.
        return conn;
    }
}
