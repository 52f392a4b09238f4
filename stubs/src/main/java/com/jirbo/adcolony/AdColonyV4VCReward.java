/*
 * Stand-in for AdColony's AdColonyV4VCReward (no registry serves the SDK): the reward of a watched
 * V4VC ad. The code reads nothing from it.
 */
package com.jirbo.adcolony;

public class AdColonyV4VCReward {
}
