package com.torrenor.model;

import java.io.Serializable;

/**
 * A gift bag of a game (GameCenterGameDetail.giftBags, NewGameIntroduction2.giftBags). No member of it is read yet.
 */
public class GiftBag implements Serializable {
}
