package io.doorbell.android;

/** Auto-generated resource ID class. */
public final class R {

    public static final class dimen {

        /** The form side padding. */
        public static final int form_side_padding = 0x7f0700c4;

    }

    public static final class string {

        /** The cancel button. */
        public static final int doorbell_cancel = 0x7f1100a7;


        /** Text hint indicating an email field. */
        public static final int doorbell_email_hint = 0x7f1100a8;


        /** Text hint indicating a message field. */
        public static final int doorbell_message_hint = 0x7f1100a9;


        /** The send/post button. */
        public static final int doorbell_send = 0x7f1100aa;


        /** The text hint used while sending feedback. */
        public static final int doorbell_sending = 0x7f1100ab;


        /** The activity title. */
        public static final int doorbell_title = 0x7f1100ac;


        /** The user visible application version. */
        public static final int doorbell_version = 0x7f1100ad;

    }
}
