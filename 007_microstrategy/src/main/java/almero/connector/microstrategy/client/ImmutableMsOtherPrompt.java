package almero.connector.microstrategy.client;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.immutables.value.Generated;
import org.jetbrains.annotations.Nullable;

// Đánh dấu một class đã được generated - không nên sửa tay trực tiếp
@Generated(from = "MsOtherPrompt", generator = "Immutables")

// Class cuối cùng - implements interface MsOtherPrompt
public final class ImmutableMsOtherPrompt implements MsOtherPrompt {

    // @Nullable - field có thể null
    @Nullable
    private final String id;

    @Nullable
    private final String key;

    @Nullable
    private final String name;

    @Nullable
    private final String title;

    // Enum phân loại prompt
    private final MsPromptType type;

    private final boolean required;

    // JSON linh hoạt
    @Nullable
    private final JsonNode answers;

    @Nullable
    private final JsonNode defaultAnswers;

    // Constructor private - chỉ gọi từ Builder.build()
    private ImmutableMsOtherPrompt(Builder builder) {
        this.id = builder.id;
        this.key = builder.key;
        this.name = builder.name;
        this.title = builder.title;
        this.type = builder.type;
        this.answers = builder.answers;
        this.defaultAnswers = builder.defaultAnswers;
        // Xử lý field có default value:
        // - Nếu builder đã set required → dùng giá trị đó
        // - Nếu không → dùng default từ interface MsOtherPrompt.super.isRequired()
        this.required = builder.requiredIsSet() ? builder.required : MsOtherPrompt.super.isRequired();
    }

    private ImmutableMsOtherPrompt(@Nullable String id, @Nullable String key, @Nullable String name,
                                   @Nullable String title, MsPromptType type, boolean required,
                                   @Nullable JsonNode answers, @Nullable JsonNode defaultAnswers) {
        this.id = id;
        this.key = key;
        this.name = name;
        this.title = title;
        this.type = type;
        this.required = required;
        this.answers = answers;
        this.defaultAnswers = defaultAnswers;
    }

    @Override
    @JsonProperty("id")
    @Nullable
    public String getId() {
        return id;
    }

    @Override
    @JsonProperty("key")
    @Nullable
    public String getKey() {
        return key;
    }

    @Override
    @JsonProperty("name")
    @Nullable
    public String getName() {
        return name;
    }

    @Override
    @JsonProperty("title")
    @Nullable
    public String getTitle() {
        return title;
    }

    @Override
    @JsonProperty("type")
    public MsPromptType getType() {
        return type;
    }

    @Override
    @JsonProperty("required")
    public boolean isRequired() {
        return required;
    }

    @Override
    @JsonProperty("answers")
    @Nullable
    public JsonNode getAnswers() {
        return answers;
    }

    @Override
    @JsonProperty("defaultAnswers")
    @Nullable
    public JsonNode getDefaultAnswers() {
        return defaultAnswers;
    }

    //Copy object và thay đổi field → KHÔNG mutable
    public final ImmutableMsOtherPrompt withId(@Nullable String value) {
        if (Objects.equals(this.id, value)) return this;
        return new ImmutableMsOtherPrompt(value, this.key, this.name, this.title, this.type, this.required, this.answers, this.defaultAnswers);
    }

    public final ImmutableMsOtherPrompt withKey(@Nullable String value) {
        if (Objects.equals(this.key, value)) return this;
        return new ImmutableMsOtherPrompt(this.id, value, this.name, this.title, this.type, this.required, this.answers, this.defaultAnswers);
    }

    public final ImmutableMsOtherPrompt withName(@Nullable String value) {
        if (Objects.equals(this.name, value)) return this;
        return new ImmutableMsOtherPrompt(this.id, this.key, value, this.title, this.type, this.required, this.answers, this.defaultAnswers);
    }

    public final ImmutableMsOtherPrompt withTitle(@Nullable String value) {
        if (Objects.equals(this.title, value)) return this;
        return new ImmutableMsOtherPrompt(this.id, this.key, this.name, value, this.type, this.required, this.answers, this.defaultAnswers);
    }

    public final ImmutableMsOtherPrompt withType(MsPromptType value) {
        MsPromptType newValue = Objects.requireNonNull(value, "type");
        if (this.type == newValue) return this;
        return new ImmutableMsOtherPrompt(this.id, this.key, this.name, this.title, newValue, this.required, this.answers, this.defaultAnswers);
    }

    public final ImmutableMsOtherPrompt withRequired(boolean value) {
        if (this.required == value) return this;
        return new ImmutableMsOtherPrompt(this.id, this.key, this.name, this.title, this.type, value, this.answers, this.defaultAnswers);
    }

    public final ImmutableMsOtherPrompt withAnswers(@Nullable JsonNode value) {
        if (this.answers == value) return this;
        return new ImmutableMsOtherPrompt(this.id, this.key, this.name, this.title, this.type, this.required, value, this.defaultAnswers);
    }

    public final ImmutableMsOtherPrompt withDefaultAnswers(@Nullable JsonNode value) {
        if (this.defaultAnswers == value) return this;
        return new ImmutableMsOtherPrompt(this.id, this.key, this.name, this.title, this.type, this.required, this.answers, value);
    }

    // equals
    @Override
    public boolean equals(Object another) {
        if (this == another) return true;

        return another instanceof ImmutableMsOtherPrompt
                && equalTo(0, (ImmutableMsOtherPrompt) another);
    }

    // so sánh từng field
    private boolean equalTo(int synthetic, ImmutableMsOtherPrompt another) {
        return Objects.equals(this.id, another.id)
                && Objects.equals(this.key, another.key)
                && Objects.equals(this.name, another.name)
                && Objects.equals(this.title, another.title)
                && this.type.equals(another.type)
                && this.required == another.required
                && Objects.equals(this.answers, another.answers)
                && Objects.equals(this.defaultAnswers, another.defaultAnswers);
    }

    // Tính hash code từ từng field
    @Override
    public int hashCode() {
        int h = 5381;
        h += (h << 5) + Objects.hashCode(this.id);
        h += (h << 5) + Objects.hashCode(this.key);
        h += (h << 5) + Objects.hashCode(this.name);
        h += (h << 5) + Objects.hashCode(this.title);
        h += (h << 5) + this.type.hashCode();
        h += (h << 5) + Boolean.hashCode(this.required);
        h += (h << 5) + Objects.hashCode(this.answers);
        h += (h << 5) + Objects.hashCode(this.defaultAnswers);
        return h;
    }

    // toString
    @Override
    public String toString() {
        return "MsOtherPrompt{"
                + "id=" + id
                + ", key=" + key
                + ", name=" + name
                + ", title=" + title
                + ", type=" + type
                + ", required=" + required
                + ", answers=" + answers
                + ", defaultAnswers=" + defaultAnswers
                + "}";
    }

    // JACKSON SUPPORT
    // Lớp trung gian dùng khi deserialize JSON
    @Deprecated
    @JsonDeserialize
    @JsonTypeInfo(use = JsonTypeInfo.Id.NONE)
    @JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.NONE)

    @Generated(from = "MsOtherPrompt", generator = "Immutables")
    static final class Json implements MsOtherPrompt {

        @Nullable String id;
        @Nullable String key;
        @Nullable String name;
        @Nullable String title;
        MsPromptType type;
        boolean required;
        boolean requiredIsSet;
        @Nullable JsonNode answers;
        @Nullable JsonNode defaultAnswers;

        @JsonProperty("id")
        public void setId(@Nullable String id) {
            this.id = id;
        }

        @JsonProperty("key")
        public void setKey(@Nullable String key) {
            this.key = key;
        }

        @JsonProperty("name")
        public void setName(@Nullable String name) {
            this.name = name;
        }

        @JsonProperty("title")
        public void setTitle(@Nullable String title) {
            this.title = title;
        }

        @JsonProperty("type")
        public void setType(MsPromptType type) {
            this.type = type;
        }

        @JsonProperty("required")
        public void setRequired(boolean required) {
            this.required = required;
            this.requiredIsSet = true;
        }

        @JsonProperty("answers")
        public void setAnswers(@Nullable JsonNode answers) {
            this.answers = answers;
        }

        @JsonProperty("defaultAnswers")
        public void setDefaultAnswers(@Nullable JsonNode defaultAnswers) {
            this.defaultAnswers = defaultAnswers;
        }

        // Các getter không được dùng, luôn ném UnsupportedOperationException
        @Override
        public String getId() { throw new UnsupportedOperationException(); }
        @Override
        public String getKey() { throw new UnsupportedOperationException(); }
        @Override
        public String getName() { throw new UnsupportedOperationException(); }
        @Override
        public String getTitle() { throw new UnsupportedOperationException(); }
        @Override
        public MsPromptType getType() { throw new UnsupportedOperationException(); }
        @Override
        public boolean isRequired() { throw new UnsupportedOperationException(); }
        @Override
        public JsonNode getAnswers() { throw new UnsupportedOperationException(); }
        @Override
        public JsonNode getDefaultAnswers() { throw new UnsupportedOperationException(); }
    }

    // Creator dùng ở deserialization
    @Deprecated
    @JsonCreator(mode = JsonCreator.Mode.DELEGATING)
    static ImmutableMsOtherPrompt fromJson(Json json) {
        Builder builder = builder();
        if (json.id != null) builder.id(json.id);
        if (json.key != null) builder.key(json.key);
        if (json.name != null) builder.name(json.name);
        if (json.title != null) builder.title(json.title);
        if (json.type != null) builder.type(json.type);
        if (json.requiredIsSet) builder.required(json.required);
        if (json.answers != null) builder.answers(json.answers);
        if (json.defaultAnswers != null) builder.defaultAnswers(json.defaultAnswers);
        return builder.build();
    }

    // Factory copy object
    public static ImmutableMsOtherPrompt copyOf(MsOtherPrompt instance) {
        if (instance instanceof ImmutableMsOtherPrompt) {
            return (ImmutableMsOtherPrompt) instance;
        }
        return ImmutableMsOtherPrompt.builder()
                .from(instance)
                .build();
    }

    public static Builder builder() {
        return new Builder();
    }

    // BUILDER

    @Generated(from = "MsOtherPrompt", generator = "Immutables")
    public static final class Builder {
        private static final long INIT_BIT_TYPE = 0x1L;
        private static final long OPT_BIT_REQUIRED = 0x1L;

        private long initBits = 0x1L;
        private long optBits;

        private @Nullable String id;
        private @Nullable String key;
        private @Nullable String name;
        private @Nullable String title;
        private @Nullable MsPromptType type;
        private boolean required;
        private @Nullable JsonNode answers;
        private @Nullable JsonNode defaultAnswers;

        private Builder() {
        }

        public final Builder from(MsPrompt instance) {
            Objects.requireNonNull(instance, "instance");
            from((short) 0, instance);
            return this;
        }

        public final Builder from(MsOtherPrompt instance) {
            Objects.requireNonNull(instance, "instance");
            from((short) 0, instance);
            return this;
        }

        private void from(short _unused, Object object) {
            long bits = 0;
            if (object instanceof MsPrompt) {
                MsPrompt instance = (MsPrompt) object;
                if ((bits & 0x8L) == 0) {
                    @Nullable String nameValue = instance.getName();
                    if (nameValue != null) {
                        name(nameValue);
                    }
                    bits |= 0x8L;
                }
                if ((bits & 0x10L) == 0) {
                    @Nullable String idValue = instance.getId();
                    if (idValue != null) {
                        id(idValue);
                    }
                    bits |= 0x10L;
                }
                if ((bits & 0x1L) == 0) {
                    @Nullable String titleValue = instance.getTitle();
                    if (titleValue != null) {
                        title(titleValue);
                    }
                    bits |= 0x1L;
                }
                if ((bits & 0x2L) == 0) {
                    type(instance.getType());
                    bits |= 0x2L;
                }
                if ((bits & 0x4L) == 0) {
                    required(instance.isRequired());
                    bits |= 0x4L;
                }
                if ((bits & 0x20L) == 0) {
                    @Nullable String keyValue = instance.getKey();
                    if (keyValue != null) {
                        key(keyValue);
                    }
                    bits |= 0x20L;
                }
            }
            if (object instanceof MsOtherPrompt) {
                MsOtherPrompt instance = (MsOtherPrompt) object;
                @Nullable JsonNode defaultAnswersValue = instance.getDefaultAnswers();
                if (defaultAnswersValue != null) {
                    defaultAnswers(defaultAnswersValue);
                }
                @Nullable JsonNode answersValue = instance.getAnswers();
                if (answersValue != null) {
                    answers(answersValue);
                }
                if ((bits & 0x8L) == 0) {
                    @Nullable String nameValue = instance.getName();
                    if (nameValue != null) {
                        name(nameValue);
                    }
                    bits |= 0x8L;
                }
                if ((bits & 0x10L) == 0) {
                    @Nullable String idValue = instance.getId();
                    if (idValue != null) {
                        id(idValue);
                    }
                    bits |= 0x10L;
                }
                if ((bits & 0x1L) == 0) {
                    @Nullable String titleValue = instance.getTitle();
                    if (titleValue != null) {
                        title(titleValue);
                    }
                    bits |= 0x1L;
                }
                if ((bits & 0x2L) == 0) {
                    type(instance.getType());
                    bits |= 0x2L;
                }
                if ((bits & 0x4L) == 0) {
                    required(instance.isRequired());
                    bits |= 0x4L;
                }
                if ((bits & 0x20L) == 0) {
                    @Nullable String keyValue = instance.getKey();
                    if (keyValue != null) {
                        key(keyValue);
                    }
                    bits |= 0x20L;
                }

            }
        }

        @JsonProperty("id")
        public final Builder id(@Nullable String id) {
            this.id = id;
            return this;
        }

        @JsonProperty("key")
        public final Builder key(@Nullable String key) {
            this.key = key;
            return this;
        }

        @JsonProperty("name")
        public final Builder name(@Nullable String name) {
            this.name = name;
            return this;
        }

        @JsonProperty("title")
        public final Builder title(@Nullable String title) {
            this.title = title;
            return this;
        }

        @JsonProperty("type")
        public final Builder type(MsPromptType type) {
            this.type = Objects.requireNonNull(type, "type");
            initBits &= ~INIT_BIT_TYPE;
            return this;
        }

        @JsonProperty("required")
        public final Builder required(boolean required) {
            this.required = required;
            optBits |= OPT_BIT_REQUIRED;
            return this;
        }

        @JsonProperty("answers")
        public final Builder answers(@Nullable JsonNode answers) {
            this.answers = answers;
            return this;
        }

        @JsonProperty("defaultAnswers")
        public final Builder defaultAnswers(@Nullable JsonNode defaultAnswers) {
            this.defaultAnswers = defaultAnswers;
            return this;
        }

        public ImmutableMsOtherPrompt build() {
            // kiểm tra required field
            if (initBits != 0) {
                throw new IllegalStateException(formatRequiredAttributesMessage());
            }

            // tạo object immutable
            return new ImmutableMsOtherPrompt(this);
        }

        private boolean requiredIsSet() {
            return (optBits & OPT_BIT_REQUIRED) != 0;
        }

        private String formatRequiredAttributesMessage() {
            List<String> attributes = new ArrayList<>();
            if ((initBits & INIT_BIT_TYPE) != 0) attributes.add("type");
            return "Cannot build MsOtherPrompt, some of required attributes are not set " + attributes;
        }
    }
}
