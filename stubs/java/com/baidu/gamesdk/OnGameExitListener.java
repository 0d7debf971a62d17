/* Stand-in for the Baidu game SDK (not in this repository), a sign-in and billing service: only the members that the project calls. */
package com.baidu.gamesdk;

public interface OnGameExitListener {
    void onGameExit();
}
