/*
 * Holds one saved stopwatch: its name and its formatted time label.
 */
package com.zenrinia.cronometro

data class Cronometro(
    val nome: String,
    var tempo: String
)
