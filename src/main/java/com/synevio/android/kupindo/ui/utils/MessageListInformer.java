/*
 * Callback contract that hands a linked list of messages to its implementer.
 */
package com.synevio.android.kupindo.ui.utils;

import com.synevio.android.kupindo.common.data.message.Message;

import java.util.LinkedList;

@Deprecated
public interface MessageListInformer {
    public void informOfMessageList(LinkedList<Message> data);
}
