/*
 * Holds the integer codes, display labels, preference keys, sizes and amounts shared across the
 * app, plus a nested system class of mutable static settings. Several code groups double as array
 * indexes: the TYPE_, LENGTH_ and STATUS_ codes count up from 0 to match the positions of their
 * labels in TYPE_VALUE, LENGTH_VALUE and STATUS_VALUE, so the code looks up its own label.
 */
package com.drameria.szhuoweiwannengjiami.util;

public class ConstantUtil {
    /**
     * Each code is the index of its label in TYPE_VALUE; for example, TYPE_JINGYU = 2 selects the
     * third string. A new type needs its label appended at the matching position.
     */
    public static final int TYPE_JOKE = 0;
    public static final int TYPE_YULU = 1;
    public static final int TYPE_JINGYU = 2;
    public static final int TYPE_JIZHUANWAN = 3;
    public static final String[] TYPE_VALUE = new String[] { "笑话",  "职场语录", "人生警语",
            "脑筋急转弯" };

    /**
     * Indexes into LENGTH_VALUE in the same way, from 0 to 2.
     */
    public static final int LENGTH_DUAN = 0;
    public static final int LENGTH_ZHONG = 1;
    public static final int LENGTH_CHANG = 2;
    public static final String[] LENGTH_VALUE = new String[] { "短篇", "中篇", "长篇" };

    /**
     * Indexes into STATUS_VALUE; STATUS_COLLECTION = 2 picks the last of its three labels.
     */
    public static final int STATUS_NORMAL = 0;
    public static final int STATUS_READED = 1;
    public static final int STATUS_COLLECTION= 2;

    public static final String[] STATUS_VALUE = new String[] { "未读","已读",
            "收藏" };

    public static final int CONTENT_TYPE_TEXT = 0;
    public static final int CONTENT_TYPE_HTML = 1;

    public static final String DB_NAME = "anylocker.db";

    public static final String XML_NODE_REMOVE_AD = "remove_ad";

    // XML FILE
    public static final String TYPE = "type";
    public static final String LENGTH = "jlength";
    public static final String STATUS = "jstatus";
    public static final String CONTENT_TYPE = "content_type";
    public static final String GET_type = "get_type";
    public static final String APP_TYPE = "app_type";
    public static final String APP_STATUS = "app_status";
    /**
     * Used as the filter in AppManagerUntil.getInstalledApplications, where USER keeps packages
     * without FLAG_SYSTEM and SYSTEM keeps those with it. ALL = 0 is handled by neither branch
     * there.
     */
    public static final int APP_TYPE_USER = 1;
    public static final int APP_TYPE_SYSTEM = 2;
    public static final int APP_TYPE_ALL = 0;
    /**
     * AppListAdapter ticks its checkbox only for LOCK, and AppManagerUntil gives every newly
     * listed program UNLOCK.
     */
    public static final int APP_STATUS_LOCK = 1;
    public static final int APP_STATUS_UNLOCK = 2;
    public static final int APP_STATUS_HIDE = 3;
    public static final double SCALE = 0.98;
    /**
     * The only non-final top-level field. It is shared process-wide and starts as false again
     * whenever the process restarts.
     */
    public static boolean IS_REMOVE_AD_SUCCESS = false;
    
    /**
     * Target size for icons scaled in getInstalledProgram, and the canvas size getIconBitmap uses
     * for drawables that are not bitmaps.
     */
    public final static int ICON_WIDTH = 60;
    public final static int ICON_HEIGHT = 60;

    public static final int GET_type_NORMAL = 0;
    public static final int GET_type_NEXT = 1;
    public static final int GET_type_PRE = 2;
	

    public final static int DIANJIN_KEY1 = 3133;
    public final static String DIANJIN_KEY2 = "YOUR_DIANJIN_APP_KEY";
    public final static String DIANJOY_KEY = "YOUR_DIANJOY_APP_KEY";
    
    public final static String GUOHE_KEY = "YOUR_GUOHE_APP_KEY";

    public final static int LOGIN_TO_APP_PROTECT = 0;
    public final static int LOGIN_TO_FILE_PROTECT = 1;
    
    public final static String ALLOW_ENCRY_FOLDER = "allow_encry_folder";
    public final static String ALLOW_ENCRY_RECURSION_FOLDER = "allow_encry_recursion_folder";
    public final static String AUTO_DELETE_ORIGINAL_FILE = "auto_delete_original_file";
    public final static String AUTO_DELETE_ORIGINAL_ENCRYFILE = "auto_delete_original_encryfile";
 
    
    public final static String VALIDATE_APP_NAME = "app_name";
    public final static String VALIDATE_PACKAGE_NAME = "package_name";
    
	/**
	 * Paired with the index constants below: INDEX_ACTIVITY is 0, TYPE_ACTIVITY 1, RANK_ACTIVITY 2
	 * and LOCAL_MANAGER_ACTIVITY 3.
	 */
	public final static String LOCAL_MANAGER_ACTIVITY = "loca_manager_activity";
	public final static String RANK_ACTIVITY = "rank_activity";
	public final static String INDEX_ACTIVITY = "index_activity";
	public final static String TYPE_ACTIVITY = "type_activity";
	
	
	public final static int LOCAL_MANAGER_ACTIVITY_INDEX = 3;
	public final static int RANK_ACTIVITY_INDEX = 2;
	public final static int INDEX_ACTIVITY_INDEX = 0;
	public final static int TYPE_ACTIVITY_INDEX = 1;
	
	/**
	 * Removing ads is set at 35, and opening the file and app save features at 50 each.
	 */
	public static final int REMOVER_AD_REQUEST_JIFEN = 35;
    public static final int OPEN_FILE_SAVE_REQUEST_JIFEN = 50;
    public static final int OPEN_APP_SAVE_REQUEST_JIFEN = 50;
    

    
    // 系统设置
    public static final String XML_NODE_OPENFILE_SAVE_SUCCESS = "openfile_save_success";
    public static final String XML_NODE_OPENAPP_SAVE_SUCCESS = "openapp_save_success";
    public static final String XML_NODE_INIT_DB_APP = "init_db_app";
    public static final String XML_NODE_PASSWORD = "password";
    
    public static final String XML_NODE_SELF_PROBLEM = "self_problem";
    
    public static final String XML_NODE_SELF_PASSWORD = "self_password";
    public static final String XML_NODE_SELF_ANSWER = "self_answer";
    
    
    public static final String XML_NODE_BOOTOP = "boot_op";
    public static final String XML_NODE_ONLIE_VALUE = "online_value";
    public static final String XML_NODE_OPEN_ALL = "open_all";
    
    public static final String XML_NODE_OPEN_IDCARD_SUCCESS = "open_idcard_success";
    public static final String XML_NODE_OPEN_COMPASS_SUCCESS = "open_compass_success";
    public static final String XML_NODE_OPEN_WEIGHT_SUCCESS = "open_weight_success";
    public static final String XML_NODE_OPEN_SYSTEMINFO_SUCCESS = "open_systeminfo_success";
    public static final String XML_NODE_OPEN_ALL_SUCCESS = "open_all_success";

    public static final String XML_NODE_CONSUME_ALL_JIFEN = "consume_all_jifen";
    public static final String XML_NODE_VALIDATE_COUNT = "validate_count";
    public static final String XML_NODE_VALIDATE_EVERYTIME = "validate_every_time";
    public static final String XML_NODE_CHECK_EVERY_SUCCESS = "check_every_success";
    public static final String XML_NODE_KILL_PROCESS = "kill_process";
    
    public static final String UMENG_ONLINE_KEY = "more_app_url";
    
    /**
     * Settings live only in these static fields, starting from the defaults below. This class
     * neither loads nor saves them, so every process restart returns them to those values.
     * Accessors have no synchronization.
     */
    public static class system {
        private static int validateCount = 5;
        private static boolean isKill_Process = false;
        private static boolean isValidateEveryTime = true;
        private static boolean isExit_op = false;
        private static boolean isBoot_op = true;
        
        public static int getValidateCount() {
            return validateCount;
        }
        /**
         * @return the isBoot_op
         */
        public static boolean isBoot_op() {
            return isBoot_op;
        }

        /**
         * @return the isExit_op
         */
        public static boolean isExit_op() {
            return isExit_op;
        }

        /**
         * @return the isKill_Process
         */
        public static boolean isKill_Process() {
            return isKill_Process;
        }

        /**
         * @return the isValidateEveryTime
         */
        public static boolean isValidateEveryTime() {
            return isValidateEveryTime;
        }

        public static void setBoot_op(boolean isBoot_op) {
            system.isBoot_op = isBoot_op;
        }
        
        public static void setExit_op(boolean isExit_op) {
            system.isExit_op = isExit_op;
        }
        
        public static void setKill_Process(boolean isKill_Process) {
            system.isKill_Process = isKill_Process;
        }

        /**
         * Accepts any int, including zero or negative values, without checking.
         */
        public static void setValidateCount(int validateCount) {
            system.validateCount = validateCount;
        }
        public static void setValidateEveryTime(boolean isValidateEveryTime) {
            system.isValidateEveryTime = isValidateEveryTime;
        }

    }
    
}
