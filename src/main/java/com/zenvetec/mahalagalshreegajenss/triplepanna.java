package com.zenvetec.mahalagalshreegajenss;

/** A game screen: the bid form of singledigit under this game's title. */
public class triplepanna extends singledigit {
}
