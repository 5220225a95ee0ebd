/*
 * Runs the plugin from the command line: two comma-separated id lists go to init, and each later
 * argument is purchased in turn.
 */
package com.evvolia.unityinappplugin;

public class UnityHostExample {
    public static void main(String[] args) {
        InappPlugin plugin = InappPlugin.getInstance();
        plugin.init("InappManager", args[0].split(","), args[1].split(","));
        for (int i = 2; i < args.length; i++) {
            plugin.purchase(args[i]);
        }
        plugin.disconnect();
    }
}
