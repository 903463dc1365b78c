// Stand-in for the onx platform: the languages that texts can be translated into.
package de.braretix.onx.translation.model;

public enum TranslationLanguage {
    DE,
    EN,
    FR,
    ES,
    IT
}
