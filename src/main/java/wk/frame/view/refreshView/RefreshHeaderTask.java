/*
 * Runnable posted by autoRefreshHeader that puts its view into the header refreshing state.
 */
package wk.frame.view.refreshView;

class RefreshHeaderTask implements Runnable {

    final PullToRefreshView owner;

    RefreshHeaderTask(PullToRefreshView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.refreshHeader();
    }
}
