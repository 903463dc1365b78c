/*
 * Lets Spring MVC data binding in the profile controller package turn request text, such as path
 * variables or query parameters, into GlobalId values by calling GlobalId.parse.
 */
package de.braretix.profile.api.controller.support;

import de.braretix.onx.container.shared.model.GlobalId;

import java.beans.PropertyEditorSupport;

import org.springframework.web.bind.WebDataBinder;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.InitBinder;

@ControllerAdvice(basePackages = "de.braretix.profile.api.controller")
public class ProfileApiIdCustomEditors {

    //--------------------------- PUBLIC METHODS ---------------------------


    @InitBinder
    public void initBinder(final WebDataBinder dataBinder) {
        // Registered on each binder the advice initialises, so every binding in the package uses
        // it. Anything GlobalId.parse throws on bad text propagates out of setAsText.
        dataBinder.registerCustomEditor(GlobalId.class, new PropertyEditorSupport() {
            @Override
            public void setAsText(final String text) throws IllegalArgumentException {
                setValue(GlobalId.parse(text));
            }
        });
    }

}
