// Stand-in for the CSJ (Pangle) ad SDK: the "personalised ads" prompt of the dislike dialog.
package com.bytedance.sdk.openadsdk;

public class PersonalizationPrompt {
    private final String name;

    public PersonalizationPrompt(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
