// Stand-in for authlib's com.mojang.authlib.GameProfile: only the members miteren calls.
package com.mojang.authlib;

public class GameProfile {
}
