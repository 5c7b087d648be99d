package com.alsavo.member.imservice;

import android.text.TextUtils;

import com.alsavo.baseui.pinyin.CharacterParser;
import com.alsavo.baseui.rest.IMApiHolder;
import com.alsavo.baseui.rx.DDRxUtils;
import com.alsavo.commons.db.bean.ContactsItem;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import io.reactivex.Flowable;
import io.reactivex.FlowableTransformer;

/**
 * The member's contacts (the members it follows) and their pinyin index.
 */
public class ContactsUtil {

    /** The contacts, indexed and sorted by their letters. */
    public static Flowable<List<ContactsItem>> rxFindContacts() {
        return IMApiHolder.get().follows()
                .compose(DDRxUtils.res2ModelList(ContactsItem.class))
                .compose(addIndexAndSort());
    }

    /** Gives each item the upper-case pinyin of its shown name ("#" when it starts with no letter) and sorts by it, "#" last. */
    public static FlowableTransformer<List<ContactsItem>, List<ContactsItem>> addIndexAndSort() {
        return upstream -> upstream.map(items -> {
            for (ContactsItem item : items) {
                String spelling = CharacterParser.getInstance().getSpelling(item.getShowName()).toUpperCase(Locale.ENGLISH);
                item.letters = !TextUtils.isEmpty(spelling) && spelling.charAt(0) >= 'A' && spelling.charAt(0) <= 'Z' ? spelling : "#";
            }
            Collections.sort(items, new Comparator<ContactsItem>() {
                @Override
                public int compare(ContactsItem a, ContactsItem b) {
                    boolean aSharp = a.getLetters().startsWith("#");
                    boolean bSharp = b.getLetters().startsWith("#");
                    if (aSharp != bSharp) {
                        return aSharp ? 1 : -1;
                    }
                    return a.getLetters().compareTo(b.getLetters());
                }
            });
            return items;
        });
    }
}
