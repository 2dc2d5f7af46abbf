package app.live.gift.model;

/** What a gift panel sends with; the 1:1 gift views only hold it (no caller reads a member). */
public class SendGiftModel {
}
