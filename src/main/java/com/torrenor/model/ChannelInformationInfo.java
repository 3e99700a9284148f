package com.torrenor.model;

/**
 * A subscribed channel's information as MessagePullService fetches and DbHelper saves it; the
 * channel screens read the same rows back as InformationInfo, so it is one.
 */
public class ChannelInformationInfo extends InformationInfo {
}
