package im.conversation;

import java.util.List;

import mb.ConversationItem;

import app.group.ConversationList;

import app.groupmanage.MessageListView;

/**
 * Forwards repository results to the list view through runSafely, so callbacks from any thread
 * update the UI on the main thread.
 */
class RepositoryCallback implements ConversationList.ConversationListener {
    final ConversationPresenter presenter;

    RepositoryCallback(ConversationPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onConversationsLoaded(List<ConversationItem> items) {
        presenter.runSafely(() -> {
            MessageListView manager = ConversationPresenter.getManager(presenter);
            manager.setConversations(items);
        });
    }

    @Override
    public void onItemUpdated(int position) {
        // An update is applied by removing the row at that position.
        presenter.runSafely(() -> {
            ConversationPresenter.getManager(presenter).removeItem(position);
        });
    }
}
