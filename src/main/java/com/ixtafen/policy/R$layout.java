package com.ixtafen.policy;

/**
 * Generated layout ids, passed to inflation calls. Values must match the compiled resource table.
 */
public final class R$layout {
    public static int ew_policy_content = 2131624041;
    public static int ew_policy_debugger_item_simple = 2131624042;
    public static int ew_policy_dialog_auth_exit_confirm = 2131624043;
    public static int ew_policy_dialog_health_system = 2131624044;
    public static int ew_policy_dialog_health_tips = 2131624045;
    public static int ew_policy_dialog_network_error = 2131624046;
    public static int ew_policy_dialog_policy_exit_confirm = 2131624047;
    public static int ew_policy_dialog_private_policy = 2131624048;
    public static int ew_policy_dialog_private_policy_gp = 2131624049;
    public static int ew_policy_dialog_real_name_auth = 2131624050;
    public static int ew_policy_dialog_school_age = 2131624051;
    public static int ew_policy_toast = 2131624052;
}
