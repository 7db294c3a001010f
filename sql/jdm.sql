-- Database of JDM: mysql -uroot < sql/jdm.sql
CREATE DATABASE IF NOT EXISTS jdm;
USE jdm;

-- LOCATION is left NULL so that JDM makes the folder under ~/Downloads at start-up
CREATE TABLE CATAGORIES (
    CAT_ID INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    CATAGORY VARCHAR(100) NOT NULL,
    IMAGE VARCHAR(255),
    EXTENSIONS VARCHAR(1000) NOT NULL,
    LOCATION VARCHAR(1000) NULL,
    IS_EDITABLE BOOLEAN NOT NULL DEFAULT TRUE
) ENGINE=InnoDB;

-- STATUS holds a serialized Status
CREATE TABLE DOWNLOADS (
    ID INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    URL VARCHAR(2048) NOT NULL,
    USER VARCHAR(255) NULL,
    PASS VARCHAR(255) NULL,
    SIZE INT NOT NULL DEFAULT -1,
    DOWNLOADED INT NOT NULL DEFAULT 0,
    DATE_ADDED DATETIME NOT NULL,
    DATE_COMPLETED DATETIME NULL,
    FILE_LOCATION VARCHAR(2048) NULL,
    DESCRIPTION VARCHAR(1000) NULL,
    RESPONSE TEXT NULL,
    CONTENT_TYPE VARCHAR(255) NULL,
    STATUS BLOB NULL,
    SCHEDULED BOOLEAN NOT NULL DEFAULT FALSE,
    CATAGORY_ID INT NOT NULL,
    FOREIGN KEY (CATAGORY_ID) REFERENCES CATAGORIES (CAT_ID) ON DELETE CASCADE
) ENGINE=InnoDB;

-- one row; the end columns are NULL when there is no stop time, the once and day columns NULL
-- for the other frequency
CREATE TABLE scheduler_settings (
    download_start_hour CHAR(2) NOT NULL,
    download_start_min CHAR(2) NOT NULL,
    download_end_hour CHAR(2) NULL,
    download_end_min CHAR(2) NULL,
    download_stop_enabled BOOLEAN NOT NULL,
    download_freq VARCHAR(10) NOT NULL,
    download_once_start_year CHAR(4) NULL,
    download_once_start_month CHAR(3) NULL,
    download_once_start_day VARCHAR(2) NULL,
    download_mon_flag BOOLEAN NULL,
    download_tue_flag BOOLEAN NULL,
    download_wed_flag BOOLEAN NULL,
    download_thu_flag BOOLEAN NULL,
    download_fri_flag BOOLEAN NULL,
    download_sat_flag BOOLEAN NULL,
    download_sun_flag BOOLEAN NULL,
    download_retries INT NOT NULL,
    exit_jdm_flag BOOLEAN NOT NULL
) ENGINE=InnoDB;

INSERT INTO CATAGORIES (CATAGORY, IMAGE, EXTENSIONS, IS_EDITABLE) VALUES
    ('General', 'images/general.png', '', TRUE),
    ('Documents', 'images/documents.png', 'doc docx odt pdf txt rtf xls xlsx ppt pptx', TRUE),
    ('Music', 'images/music.png', 'mp3 wav au ogg flac wma aac', TRUE),
    ('Video', 'images/video.png', 'mp4 avi mkv mov wmv flv mpg mpeg', TRUE),
    ('Compressed', 'images/compressed.png', 'zip rar 7z gz tar bz2 xz', TRUE),
    ('Programs', 'images/programs.png', 'exe msi deb rpm jar sh bin', TRUE);

INSERT INTO scheduler_settings VALUES
    ('01', '00', '06', '00', FALSE, 'daily', NULL, NULL, NULL,
     TRUE, TRUE, TRUE, TRUE, TRUE, TRUE, TRUE, 3, FALSE);
