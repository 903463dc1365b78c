// Stand-in for the onx platform: a person's own settings.
package de.braretix.onx.person.business;

import de.braretix.onx.common.shared.model.PersonId;
import de.braretix.onx.translation.model.TranslationLanguage;

import org.jspecify.annotations.Nullable;
import org.springframework.stereotype.Service;

@Service
public class PersonSettingService {

    private final PersonStore _persons;

    public PersonSettingService(final PersonStore persons) {
        _persons = persons;
    }

    public void setTranslationLanguage(final PersonId personId, final @Nullable TranslationLanguage language) {
        _persons.require(personId).setTranslationLanguage(language);
    }
}
