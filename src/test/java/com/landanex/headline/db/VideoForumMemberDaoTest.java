package com.landanex.headline.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.landanex.headline.bean.video.VideoForumMember;
import com.landanex.headline.db.dao.VideoForumMemberDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class VideoForumMemberDaoTest {

    private static VideoForumMember member(String forumKey, String name) {
        VideoForumMember member = new VideoForumMember();
        member.setForumKey(forumKey);
        member.setName(name);
        return member;
    }

    @Test
    public void savedInterestsAreReadBackOncePerName() {
        VideoForumMemberDao dao = new VideoForumMemberDao(RuntimeEnvironment.getApplication());
        dao.deleteAll(); // the database helper is a process-wide singleton: start from an empty table
        dao.insertAll(new ArrayList<VideoForumMember>(Arrays.asList(member("k1", "Cooking"), member("k2", "Kids' care"))));
        dao.insertAll(new ArrayList<VideoForumMember>(Arrays.asList(member("k1", "Cooking"), member("k3", "Travel"))));

        assertEquals(Arrays.asList("k1", "k2", "k3"), dao.findAllForumKeys());
        assertTrue(dao.existsByName("Kids' care"));
        assertFalse(dao.existsByName("Music"));

        dao.deleteAll();
        assertTrue(dao.findAllForumKeys().isEmpty());
    }
}
