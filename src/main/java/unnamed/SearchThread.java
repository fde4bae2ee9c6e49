/*
 * Background search for the search screen: it reads both input fields, trims them, replaces null
 * text with empty strings, runs the search, then selects the results state and closes the loading
 * indicator.
 */
package unnamed;

/**
 * 搜索界面刷新
 */
final class SearchThread extends Thread {

    private SearchScreen owner;

    SearchThread(SearchScreen owner) {
        this.owner = owner;
    }

    public final void run() {
        String nickname = "";
        String phone = "";
        if (owner.nicknameField.text != null)
            nickname = owner.nicknameField.text.trim();
        if (nickname == null)
            nickname = "";
        if (owner.phoneField.text != null)
            phone = owner.phoneField.text.trim();
        SearchService.search(nickname, phone);
        AppController.instance.nextState = AppController.STATE_RESULTS;
        AppController.finishLoading();
    }

}
