package app.group;

import com.galmeto.kkcommon.ui.BasePresenter;

import app.api.ApiServiceClient;

import group.GroupManageView;

/**
 * Presenter responsible for retrieving group data
 */
public class GroupDataPresenter extends BasePresenter<GroupManageView> {
    /**
     * Send a join request for the group
     */
    public void loadGroupInfo(long groupId) {
        // The join request reports back through BaseResponseCallback, which hands the view the raw
        // response on success.
        ApiServiceClient.getInstance().applyJoinGroup(groupId, new BaseResponseCallback(this));
    }

    /**
     * Fetch group member list
     */
    public void loadMemberList(long groupId) {
        // Arguments run start, count, then group id, so this asks only for the first five entries.
        ApiServiceClient.getInstance().fetchGroupMemberList(0, 5, groupId, new GroupMemberListCallback(this));
    }

    /**
     * Fetch group news list
     */
    public void loadNewsList(long groupId) {
        // Here the group id comes first, not last as in the member list call.
        ApiServiceClient.getInstance().fetchGroupNewsList(groupId, 0, 10, 1, new GroupNewsCallback(this));
    }

    public void loadGroupDetail(long groupId) {
        ApiServiceClient.getInstance().fetchUserGroupInfo(groupId, new GroupInfoCallback(this));
    }
}
