/*
 * Wraps MessageData as a sectioned-list row: a titled header or a message item.
 */
package com.norrovex.entity

import com.chad.library.adapter.base.entity.SectionEntity

class MessageEntity : SectionEntity<MessageData> {
    constructor(isHeader: Boolean, header: String = "") : super(isHeader, header)

    constructor(t: MessageData) : super(t)
}
