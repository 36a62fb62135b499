/*
 * Stand-in for the PSN client library, which no registry serves. The app only names this type.
 */
package com.krobothsoftware.snc.sen.psn.us;

public class PlaystationNetworkUs {
}
