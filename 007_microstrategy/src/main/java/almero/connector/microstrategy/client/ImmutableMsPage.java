package almero.connector.microstrategy.client;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import java.util.Objects;

import org.immutables.value.Generated;
import org.jetbrains.annotations.Nullable;

// Đánh dấu class được generate tự động bởi Immutables — không được sửa tay
@Generated(from = "MsPage", generator = "Immutables")
public final class ImmutableMsPage implements MsPage {

    // Các field là @Nullable → cho phép null theo JSON mapping
    private final @Nullable String key;
    private final @Nullable String name;

    // Constructor private
    private ImmutableMsPage(
            @Nullable String key,
            @Nullable String name) {
        this.key = key;
        this.name = name;
    }

    // Getters JSON mapping
    @Override
    @JsonProperty("key")
    public @Nullable String getKey() {
        return key;
    }

    @Override
    @JsonProperty("name")
    public @Nullable String getName() {
        return name;
    }

    // Tạo bản copy với key mới nếu khác giá trị cũ
    public final ImmutableMsPage withKey(@Nullable String value) {
        if (Objects.equals(this.key, value)) return this;
        return new ImmutableMsPage(value, this.name);
    }

    // Tạo bản copy với name mới nếu khác giá trị cũ
    public final ImmutableMsPage withName(@Nullable String value) {
        if (Objects.equals(this.name, value)) return this;
        return new ImmutableMsPage(this.key, value);
    }

    // Equals và hashCode để so sánh object theo giá trị field
    @Override
    public boolean equals(Object another) {
        if (this == another) return true;
        return another instanceof ImmutableMsPage
                && equalTo(0, (ImmutableMsPage) another);
    }

    private boolean equalTo(int synthetic, ImmutableMsPage another) {
        return Objects.equals(key, another.key)
                && Objects.equals(name, another.name);
    }

    @Override
    public int hashCode() {
        int h = 5381;
        h += (h << 5) + Objects.hashCode(key);
        h += (h << 5) + Objects.hashCode(name);
        return h;
    }

    @Override
    public String toString() {
        return "MsPage{" + "key=" + key + ", name=" + name + "}";
    }

    // Lớp trung gian dùng cho JSON deserialization (Jackson)
    @Deprecated
    @JsonDeserialize
    @JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.NONE)
    @Generated(from = "MsPage", generator = "Immutables")
    static final class Json implements MsPage {
        String key;
        String name;

        @JsonProperty("key")
        public void setKey(@Nullable String key) {
            this.key = key;
        }

        @JsonProperty("name")
        public void setName(@Nullable String name) {
            this.name = name;
        }

        @Override
        public String getKey() { throw new UnsupportedOperationException(); }

        @Override
        public String getName() { throw new UnsupportedOperationException(); }
    }

    @Deprecated
    @JsonCreator(mode = JsonCreator.Mode.DELEGATING)
    static ImmutableMsPage fromJson(Json json) {
        Builder builder = ImmutableMsPage.builder();
        if (json.key != null) builder.key(json.key);
        if (json.name != null) builder.name(json.name);
        return builder.build();
    }

    // Copy từ interface MsPage → tạo ImmutableMsPage
    public static ImmutableMsPage copyOf(MsPage instance) {
        if (instance instanceof ImmutableMsPage) {
            return (ImmutableMsPage) instance;
        }
        return ImmutableMsPage.builder()
                .from(instance)
                .build();
    }

    // Trả về builder để tạo object bằng cấu trúc builder pattern
    public static Builder builder() {
        return new Builder();
    }

    // Lớp Builder để tạo object dựa vào builder pattern
    @Generated(from = "MsPage", generator = "Immutables")
    public static final class Builder {
        private @Nullable String key;
        private @Nullable String name;

        private Builder() {
        }

        public final Builder from(MsPage instance) {
            Objects.requireNonNull(instance, "instance");
            @Nullable String keyValue = instance.getKey();
            if (keyValue != null) key(keyValue);
            @Nullable String nameValue = instance.getName();
            if (nameValue != null) name(nameValue);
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

        public ImmutableMsPage build() {
            return new ImmutableMsPage(key, name);
        }
    }
}
