// Stand-in for the TopOn ad SDK, which no registry here serves: it shows no ad and calls no server.
package com.anythink.core.api;

public class ATAdInfo {
}
